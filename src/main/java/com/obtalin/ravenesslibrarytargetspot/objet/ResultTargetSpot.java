/*
 * Holds a parsed ad response as nested objects with public fields named after the response fields,
 * with Ads as the list of returned ads. Fields start as empty strings, zero, empty arrays or fresh
 * objects, except InLine, which starts null. AdTargetSpot is the entry point. Its getters walk
 * from InLine into the first creative's linear part for the audio file and its tracking events,
 * into Impressions for the impression pixel, and into each creative's first companion for the
 * image, the image's impression pixel and the click URL. The audio and impression getters throw on
 * missing data, while the others log and return null or an empty string.
 */
package com.obtalin.ravenesslibrarytargetspot.objet;

import android.util.Log;

public class ResultTargetSpot {

    public String Version = "";

    /**
     * The nested classes are non-static, so creating one needs an enclosing instance; the private
     * ones cannot be named outside this class and are reached only through AdTargetSpot's getters.
     */
    private class MediaFilesLinearCreativesTargetSpot {

        public String Bitrate = "";
        public String AudioType = "";
        public String Value = "";

    }

    /**
     * Public because getTrackingEventTargetSpots returns arrays of it; getImagePixelImpression
     * matches Event against 1.
     */
    public class TrackingEventTargetSpot {

        public int Event = 0;
        public String Value = "";
    }

    private class LinearCreativesTargetSpot {

        public String Duration = "";
        /**
         * getUrlMp3 reads Value from the first entry only; Bitrate and AudioType are not consulted
         * by any getter here.
         */
        public MediaFilesLinearCreativesTargetSpot[] MediaFiles = new MediaFilesLinearCreativesTargetSpot[]{};
        public TrackingEventTargetSpot[] TrackingEvents = new TrackingEventTargetSpot[]{};
    }

    private class StaticResource {
        public String Type = "";
        public String Value = "";
    }

    private class CompanionCreativesTargetSpot {
        /**
         * Its Value is what getImageUrl returns; if this object is null, that getter throws
         * internally and falls back to the empty string.
         */
        public StaticResource StaticResource = new StaticResource();
        public MediaFilesLinearCreativesTargetSpot MediaFiles[] = new MediaFilesLinearCreativesTargetSpot[]{};
        public TrackingEventTargetSpot[] TrackingEvents = new TrackingEventTargetSpot[]{};
        public String CompanionClickThrough = "";
    }

    private class CompanionAdsCreativesTargetSpot {
        public CompanionCreativesTargetSpot[] Companions = new CompanionCreativesTargetSpot[]{};
    }

    /**
     * Only Creatives[0] is used for the audio file and tracking events, while the companion
     * getters scan every creative.
     */
    private class CreativesTargetSpot {
        public String ID = "";
        public LinearCreativesTargetSpot Linear = new LinearCreativesTargetSpot();
        public CompanionAdsCreativesTargetSpot CompanionAds = new CompanionAdsCreativesTargetSpot();
    }

    private class ImpressionsTargetSpot {
        public String ID = "";
        /**
         * getPixelImpression returns Value from the first entry; ID is not read by the getters.
         */
        public String Value = "";
    }

    private class InlineTargetSpot {

        public String AdTitle = "";
        public String Description = "";
        public String Advertiser = "";
        public ImpressionsTargetSpot[] Impressions = new ImpressionsTargetSpot[]{};
        public CreativesTargetSpot[] Creatives = new CreativesTargetSpot[]{};
    }

    public class AdTargetSpot {
        public String ID = "";
        public String Sequence = "";
        /**
         * Every getter checks this first, so an ad without InLine yields an exception, null or an
         * empty string depending on the getter.
         */
        public InlineTargetSpot InLine = null;

        /**
         * Returns Value of the first media file in the first creative's linear part. Each missing
         * or empty step on that path throws with a message naming that step, so callers get either
         * a value or an exception; the returned value itself is not checked and can be empty.
         */
        public String getUrlMp3() throws Exception {
            if (InLine == null) {
                throw new Exception("No Ads - InLine is empty");
            }
            if (InLine.Creatives == null) {
                throw new Exception("No Ads - Creatives is null");
            }
            if (InLine.Creatives.length == 0) {
                throw new Exception("No Ads - Creatives is empty");
            }
            if (InLine.Creatives[0].Linear == null) {
                throw new Exception("No Ads - Linear is null");
            }
            if (InLine.Creatives[0].Linear.MediaFiles == null) {
                throw new Exception("No Ads - MediaFiles is null");
            }
            if (InLine.Creatives[0].Linear.MediaFiles.length == 0) {
                throw new Exception("No Ads - MediaFiles is empty");
            }
            return InLine.Creatives[0].Linear.MediaFiles[0].Value;
        }

        /**
         * Follows the same rules as getUrlMp3, but over InLine.Impressions, and returns the first
         * impression's Value.
         */
        public String getPixelImpression() throws Exception {
            if (InLine == null) {
                throw new Exception("No Ads - InLine is empty");
            }
            if (InLine.Impressions == null) {
                throw new Exception("No Ads - Impressions is null");
            }
            if (InLine.Impressions.length == 0) {
                throw new Exception("No Ads - Impressions is empty");
            }
            return InLine.Impressions[0].Value;
        }

        /**
         * Returns the first creative's linear tracking events, or null rather than an empty array
         * when any step is missing or the list is empty, so callers must check for null; the
         * reason is logged at info level.
         */
        public TrackingEventTargetSpot[] getTrackingEventTargetSpots() {
            try {
                if (InLine == null) {
                    throw new Exception("InLine is empty");
                }
                if (InLine.Creatives == null) {
                    throw new Exception("Creatives is null");
                }
                if (InLine.Creatives.length == 0) {
                    throw new Exception("Creatives is empty");
                }
                if (InLine.Creatives[0].Linear == null) {
                    throw new Exception("Linear is null");
                }
                if (InLine.Creatives[0].Linear.TrackingEvents == null) {
                    throw new Exception("TrackingEvents is null");
                }
                if (InLine.Creatives[0].Linear.TrackingEvents.length == 0) {
                    throw new Exception("TrackingEvents is empty");
                }
                return InLine.Creatives[0].Linear.TrackingEvents;
            } catch (Exception e) {
                Log.i("MY_DEBUG_TARGETSPOT", "TrackingEventTargetSpot.e=" + e.getMessage());
            }
            return null;
        }

        /**
         * Scans creatives in order and returns the StaticResource Value of the first creative
         * whose first companion has a non-null one. A non-null empty Value is returned as is and
         * ends the scan, so a later creative's image is not reached. With no match, or on an
         * exception such as a null element, it returns the empty string, which TargetSpotView
         * treats as no image.
         */
        public String getImageUrl() {
            try {
                if (InLine == null) {
                    throw new Exception("InLine is empty");
                }
                if (InLine.Creatives == null) {
                    throw new Exception("Creatives is null");
                }
                if (InLine.Creatives.length == 0) {
                    throw new Exception("Creatives is empty");
                }

                for (CreativesTargetSpot creativesTargetSpot : InLine.Creatives) {
                    if (creativesTargetSpot.CompanionAds != null) {
                        if (creativesTargetSpot.CompanionAds.Companions != null) {
                            if (creativesTargetSpot.CompanionAds.Companions.length > 0) {
                                if (creativesTargetSpot.CompanionAds.Companions[0].StaticResource.Value != null) {
                                    return creativesTargetSpot.CompanionAds.Companions[0].StaticResource.Value;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.i("MY_DEBUG_TARGETSPOT", "TrackingEventTargetSpot.e=" + e.getMessage());
            }
            return "";
        }

        /**
         * Goes creative by creative, searching only each creative's first companion, and returns
         * the Value of the first tracking event whose type is 1. Returns the empty string when
         * nothing matches or the walk throws.
         */
        public String getImagePixelImpression() {
            try {
                if (InLine == null) {
                    throw new Exception("InLine is empty");
                }
                if (InLine.Creatives == null) {
                    throw new Exception("Creatives is null");
                }
                if (InLine.Creatives.length == 0) {
                    throw new Exception("Creatives is empty");
                }

                for (CreativesTargetSpot creativesTargetSpot : InLine.Creatives) {
                    if (creativesTargetSpot.CompanionAds != null) {
                        if (creativesTargetSpot.CompanionAds.Companions != null) {
                            if (creativesTargetSpot.CompanionAds.Companions.length > 0) {
                                if (creativesTargetSpot.CompanionAds.Companions[0].TrackingEvents != null) {
                                    if (creativesTargetSpot.CompanionAds.Companions[0].TrackingEvents.length > 0) {
                                        for (TrackingEventTargetSpot trackingEventTargetSpot : creativesTargetSpot.CompanionAds.Companions[0].TrackingEvents) {
                                            // Event type 1 is the companion image impression
                                            if (trackingEventTargetSpot.Event == 1) {
                                                return trackingEventTargetSpot.Value;
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.i("MY_DEBUG_TARGETSPOT", "TrackingEventTargetSpot.e=" + e.getMessage());
            }
            return "";
        }


        /**
         * Returns CompanionClickThrough from the first companion of the first creative that has a
         * non-null one, following the same scan rules as getImageUrl, including stopping on an
         * empty value; the empty string means there is no click URL.
         */
        public String getImageClickUrl() {
            try {
                if (InLine == null) {
                    throw new Exception("InLine is empty");
                }
                if (InLine.Creatives == null) {
                    throw new Exception("Creatives is null");
                }
                if (InLine.Creatives.length == 0) {
                    throw new Exception("Creatives is empty");
                }

                for (CreativesTargetSpot creativesTargetSpot : InLine.Creatives) {
                    if (creativesTargetSpot.CompanionAds != null) {
                        if (creativesTargetSpot.CompanionAds.Companions != null) {
                            if (creativesTargetSpot.CompanionAds.Companions.length > 0) {
                                if (creativesTargetSpot.CompanionAds.Companions[0].CompanionClickThrough != null) {
                                    return creativesTargetSpot.CompanionAds.Companions[0].CompanionClickThrough;
                                }

                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.i("MY_DEBUG_TARGETSPOT", "TrackingEventTargetSpot.e=" + e.getMessage());
            }
            return "";
        }
    }

    /**
     * Initialized with the other fields even though it is declared last; TargetSpotRequest uses
     * only Ads[0] and treats an empty array as no fill.
     */
    public AdTargetSpot[] Ads = new AdTargetSpot[]{};

}

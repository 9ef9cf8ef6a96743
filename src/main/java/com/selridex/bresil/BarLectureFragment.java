/*
 * Player bar fragment. It inflates the bar_lecture layout and exposes its volume slider, its like,
 * play/pause, Google Plus and remove-ads buttons, and its radio name and track title text views as
 * public fields for the hosting code to wire up.
 */
package com.selridex.bresil;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

public class BarLectureFragment extends Fragment {

    public SeekBar sbBlockDetailLectureVolume;
    public ImageView ivBlockDetailLectureBtLike;
    public ImageView ivBlockDetailLectureBtPlayPause;
    public ImageView ivBlockDetailLectureBtGooglePlus;
    public ImageView imageView_btRemoveAds;

    public TextView tvBlockDetailLectureNomRadio;
    public TextView tvBlockDetailLectureTitreMusique;



    /**
     * Empty public no-argument constructor, which the framework needs to re-create the fragment.
     */
    public BarLectureFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.bar_lecture, container, false);

        // These fields stay null until onCreateView runs, and they are reassigned each time the
        // view is re-created.
        this.sbBlockDetailLectureVolume = (SeekBar) rootView.findViewById(R.id.seekBar_volume);
        this.ivBlockDetailLectureBtLike = (ImageView) rootView.findViewById(R.id.imageView_btLike);
        this.ivBlockDetailLectureBtPlayPause = (ImageView) rootView.findViewById(R.id.imageView_btPlayPause);
        this.ivBlockDetailLectureBtGooglePlus = (ImageView) rootView.findViewById(R.id.imageView_btGooglePlus);
        this.imageView_btRemoveAds = (ImageView) rootView.findViewById(R.id.imageView_btRemoveAds);

        this.tvBlockDetailLectureNomRadio = (TextView) rootView.findViewById(R.id.textView_nomRadio);
        this.tvBlockDetailLectureTitreMusique = (TextView) rootView.findViewById(R.id.textView_titreMusique);

        return rootView;
    }

}

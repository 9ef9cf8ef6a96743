/*
 * Lists the saved song history read from myBddParam, showing artwork, title and radio name for
 * each song. The list starts empty, so nothing appears until reload() is called. Each row's
 * download icon is shown only when the song has a link. Tapping it opens that link if a given
 * music app is installed, or otherwise that app's store page. Binding errors are logged and
 * skipped, so a failing row does not stop the others.
 */
package com.selridex.adapter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.selridex.bresil.MainActivity;
import com.selridex.bresil.R;
import com.jalretor.radiolib.objet.Categorie;
import com.jalretor.radiolib.objet.ChansonITunes;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RvHistorique  extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    private static final int ITEM_CAT = 0;
    List<ChansonITunes> mList = new ArrayList();
    MainActivity mainActivity;

    public RvHistorique(MainActivity mainActivity) {

        this.mainActivity = mainActivity;
    }

    public interface OnEventRecycleView {
        public void onCategorieSelected(Categorie categorie);
    }


    /**
     * Reads the whole history again on each call, so calling it after a song is saved brings the
     * list up to date.
     */
    public void reload(){
        mList = mainActivity.myBddParam.getHistoricChanonsITunes();
        notifyDataSetChanged();
    }




// **********************************************
// Gestion affichage elements
// **********************************************




        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_historique, parent, false);

            return new ViewHolderChanson(view);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            try {

                // The try around the bind means a bad position or entry only logs a stack trace.
                final ChansonITunes chansonITunes = mList.get(position);


                if (holder.getItemViewType() == ITEM_CAT) {
                    ViewHolderChanson lVh = (ViewHolderChanson) holder;
                    lVh.update(chansonITunes);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            return mList.size();
        }




        public class ViewHolderChanson extends RecyclerView.ViewHolder {

            public View v;
            TextView tv_titre;
            TextView tv_radio;
            ImageView iv_image;
            ImageView iv_download;


            public ViewHolderChanson(View v) {

                super(v);

                this.v = v;
                this.tv_radio = v.findViewById(R.id.tv_radio);
                this.tv_titre = v.findViewById(com.jalretor.radiolib.R.id.tv_titre);
                this.iv_image = v.findViewById(R.id.iv_image);
                this.iv_download = v.findViewById(R.id.iv_download);

                this.tv_titre.setTypeface(mainActivity.mf.getDefautBold());
                this.tv_radio.setTypeface(mainActivity.mf.getDefautRegular());
            }

            public void update(ChansonITunes chansonITunes)
            {
                try {


                    // An empty IMAGE shows the bundled icon; otherwise Picasso loads the URL with
                    // that icon as placeholder, scaled to the view with fit and centerCrop.
                    // Setting an image in both branches keeps a recycled row from showing the
                    // previous song's artwork.
                    if(chansonITunes.IMAGE.equals("")){
                        this.iv_image.setImageResource(R.mipmap.image_history_jaune);
                    }else {
                        Picasso.get().load(chansonITunes.IMAGE).placeholder(R.mipmap.image_history_jaune).fit().centerCrop().into(this.iv_image);
                    }

                    // An empty LINK_HTTP hides the icon, so the click handler below is only
                    // reachable when a link exists.
                    this.iv_download.setVisibility(chansonITunes.LINK_HTTP.equals("") ? View.GONE: View.VISIBLE);
                    iv_download.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                try{
                                    // getPackageInfo throws NameNotFoundException when the package
                                    // is not installed, and that exception selects the store page
                                    // instead of the song link.
                                    mainActivity.getPackageManager().getPackageInfo("com.apple.android.music",0);
                                    mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(chansonITunes.LINK_HTTP)));
                            }catch(PackageManager.NameNotFoundException e){
                                mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.apple.android.music")));
                            }

                        }catch(Exception e){
                            Toast.makeText(mainActivity,"Could not open the link.",Toast.LENGTH_SHORT).show();
                        }

                        }
                    });

                    this.tv_radio.setText(chansonITunes.radioCourante);


                    // An empty TITRE falls back to titreCourant.
                    if(chansonITunes.TITRE.equals("")){
                        this.tv_titre.setText(chansonITunes.titreCourant);
                    }else {
                        this.tv_titre.setText(chansonITunes.TITRE);
                    }




                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }

}

/*
 * Shows city search results for the app's country code, fetched page by page through
 * WrapperVilleSearch. The constructor asks for page 1 of an empty search at once. search() resets
 * the text, end flag, page counter and list, then asks for page 1 of the new text. Each page is
 * appended unless the wrapper flags a refresh, and an empty page marks the end so no more pages
 * are asked for. Tapping a row hands its Ville to the OnEvent given at construction.
 */
package com.selridex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selridex.bresil.MainActivity;
import com.selridex.bresil.R;
import com.jalretor.radiolib.objet.TabVille;
import com.jalretor.radiolib.objet.Ville;
import com.jalretor.radiolib.wrapper.WrapperVilleSearch;
import com.obtalin.ravenesslibrary.divers.MyWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RvVille extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    public interface OnEvent{

        public void onVilleSelected(Ville ville);
    }


    private static final int ITEM_VILLE = 0;
    List<Ville> mList = new ArrayList();
    MainActivity mainActivity;
    OnEvent onEvent;
    ProgressBar progressBar;
    WrapperVilleSearch wrapperVilleSearch;
    String search = "";
    /**
     * Set when a page comes back with no cities; only search() clears it.
     */
    private boolean fin = false;
    /**
     * Always the next page to ask for: the constructor sends 1 and leaves 2, binding the last row
     * sends 2 and leaves 3, and an error on that request brings it back to 2.
     */
    private int page = 1;

    public RvVille(MainActivity myActivity, ProgressBar progressBar, OnEvent onEvent) {
        this.onEvent = onEvent;
        this.mainActivity = myActivity;
        this.progressBar = progressBar;


        // The loading callbacks show the progress bar while a request runs and hide it when it
        // ends.
        wrapperVilleSearch = new WrapperVilleSearch(mainActivity.api, mainActivity.getString(R.string.code_pays), new MyWrapper.MyOnEventLoading() {
            @Override
            public void startLoading() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void endLoading() {
                progressBar.setVisibility(View.GONE);

            }
        }, new WrapperVilleSearch.OnEvent() {
            @Override
            public void onGetData(TabVille tabVille, boolean refresh) {

                // When the wrapper flags a refresh, the new page replaces the list instead of
                // being added to it.
                if(refresh){
                    mList.clear();
                }
                // on charge la liste
                mList.addAll(Arrays.asList(tabVille.VILLES));
                // on affiche
                notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);

                // Example: pages 1 to 3 return cities and page 4 returns none, so fin is set and
                // the list keeps the three pages.
                if(tabVille.VILLES.length == 0){
                    fin = true;
                }



            }

            @Override
            public void onError(String error) {
                // The failed page is asked for again at the next bind of the last row.
                page--;
            }
        });
        // The post-increment sends page 1 and leaves the counter at 2.
        wrapperVilleSearch.execute(search,page++);






    }


    public void search(String search){
        this.search = search;
        this.fin = false;
        this.page = 1;
        // Clearing before the request keeps rows of the previous search off screen while the new
        // one loads.
        this.mList.clear();
        notifyDataSetChanged();

        wrapperVilleSearch.execute(search,page++);

    }



// **********************************************
// Gestion affichage elements
// **********************************************




        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_ville, parent, false);

            return new ViewHolderChanson(view);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            try {

                // Binding the last row requests the next page, which gives endless scrolling; a bind
                // of that row before the response arrives sends nothing more.
                if(position == mList.size() - 1 && !fin && !wrapperVilleSearch.isLoading()){
                    // Shown at once here, before the wrapper's own startLoading callback runs.
                    progressBar.setVisibility(View.VISIBLE);
                    wrapperVilleSearch.execute(search,page++);
                }


                // The paging check runs before this lookup, so the next page is requested even if
                // binding this row later fails.
                final Ville ville = mList.get(position);


                if (holder.getItemViewType() == ITEM_VILLE) {
                    ViewHolderChanson lVh = (ViewHolderChanson) holder;
                    lVh.update(ville);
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
            TextView tv_text;


            public ViewHolderChanson(View v) {

                super(v);

                this.v = v;
                this.tv_text = v.findViewById(R.id.tv_text);

                this.tv_text.setTypeface(mainActivity.mf.getDefautRegular());

            }

            public void update(final Ville ville)
            {
                try {

                    // Set on the whole row at every bind, so a recycled row reports the city it
                    // currently shows.
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // on renvoi l'element selectionne
                            onEvent.onVilleSelected(ville );

                        }
                    });

                    // The row text is whatever getComplet builds for the city.
                    this.tv_text.setText(ville.getComplet());


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }

}

/*
 * Shows the categories fetched for a country code through WrapperCategorie, with an "all" entry
 * placed first, and highlights the row whose ID equals selectedCategorieId. load() starts a fetch
 * only while no fetch is running and the list is empty. The wrapper callbacks then fill the list,
 * or on error only clear the loading flag and hide the progress bar. A tap on a row stores its ID,
 * redraws every row and passes the category to the listener given to setOnEventListener, so that
 * listener has to be set before rows can be tapped.
 */
package com.selridex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selridex.bresil.MainActivity;
import com.selridex.bresil.R;
import com.jalretor.radiolib.objet.Categorie;
import com.jalretor.radiolib.objet.Categories;
import com.jalretor.radiolib.wrapper.WrapperCategorie;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RvCategorieSelection extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The only view type: getItemViewType is not overridden, so every holder reports 0 and the
     * check in onBindViewHolder always passes.
     */
    private static final int ITEM_CAT = 0;
    List<Categorie> mList = new ArrayList();
    MainActivity mainActivity;
    ProgressBar progressBar_first_load;
    /**
     * Starts at 0, so a row whose ID is 0 is highlighted before any tap.
     */
    public int selectedCategorieId = 0;
    /**
     * Blocks overlapping requests: load sets it and both wrapper callbacks clear it.
     */
    boolean loading = false;

    WrapperCategorie wrapperCategorie;



    public RvCategorieSelection(MainActivity mainActivity, String code_pays, ProgressBar progressBar_first_load) {

        this.mainActivity = mainActivity;
        this.progressBar_first_load = progressBar_first_load;
        // Kept hidden until load() actually starts a request.
        progressBar_first_load.setVisibility(View.GONE);


        // Built once per adapter and bound to the country code; each load reuses this wrapper and
        // its callbacks.
        this.wrapperCategorie = new WrapperCategorie(mainActivity.api, code_pays);
        this.wrapperCategorie.setOnEvent(new WrapperCategorie.OnEventDataReceived() {
            @Override
            public void OnGetData(Categories categories) {
                // on charge la liste
                addData(Arrays.asList(categories.CATEGORIES));
                progressBar_first_load.setVisibility(View.GONE);
                loading = false;
            }

            @Override
            public void OnError(String error) {
                // The list stays empty here, so the next load() call sends the request again.
                progressBar_first_load.setVisibility(View.GONE);
                loading = false;
            }
        });

    }

    public void load(){

        // After a successful fetch the list holds at least the "all" entry, so further calls do
        // nothing; after an error it is still empty and a call fetches again.
        if(!loading && mList.isEmpty()) {
            loading = true;
            progressBar_first_load.setVisibility(View.VISIBLE);

            wrapperCategorie.execute();
        }

    }

    public interface OnEventRecycleView {
        public void onCategorieSelected(Categorie categorie);
    }

    private OnEventRecycleView onEvent = null;

    public void setOnEventListener(OnEventRecycleView listener) {
        this.onEvent = listener;
    }

    /**
     * Replaces the content instead of appending, so a list of 5 categories gives 6 rows with "all"
     * at position 0.
     */
    private void addData(List<Categorie> list) {
        mList.clear();
        mList.add(Categorie.createDefautAll(mainActivity.getString(R.string.all)));
        mList.addAll(list);
        notifyDataSetChanged();
    }




// **********************************************
// Gestion affichage elements
// **********************************************




        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_categorie, parent, false);
            return new ViewHolderCategorie(view);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            try {
                final Categorie categorie = mList.get(position);



                if (holder.getItemViewType() == ITEM_CAT) {
                    ViewHolderCategorie lVh = (ViewHolderCategorie) holder;
                    lVh.update(categorie);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            return mList.size();
        }




        public class ViewHolderCategorie extends RecyclerView.ViewHolder {

            public View v;
            TextView tv_libelle;
            LinearLayout ll_cat;



            public ViewHolderCategorie(View v) {

                super(v);

                this.v = v;
                this.tv_libelle = v.findViewById(R.id.tv_libelle);
                this.ll_cat = v.findViewById(R.id.ll_cat);

                this.tv_libelle.setTypeface(mainActivity.mf.getDefautBold());
            }

            public void update(Categorie categorie)
            {
                try {

                    // Comparing IDs rather than positions keeps the highlight on the same category
                    // when the list is reloaded.
                    if(categorie.ID == selectedCategorieId){
                        ll_cat.setBackgroundResource(R.color.jaune);
                        tv_libelle.setTextColor(ContextCompat.getColor(mainActivity,R.color.gris_grid));
                    }else{
                        ll_cat.setBackgroundResource(R.color.gris_fond_2);
                        tv_libelle.setTextColor(ContextCompat.getColor(mainActivity,R.color.blanc));
                    }

                    this.tv_libelle.setText(categorie.LIBELLE);


                    // Set again on every bind because holders are recycled; the click uses the
                    // category of the latest bind.
                    ll_cat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // on met en coloration la categorie selectionnee
                            selectedCategorieId = categorie.ID;
                            // A full refresh is needed because the row highlighted before,
                            // wherever it sits, must also lose its colours.
                            notifyDataSetChanged();
                            // on doit faire trigger l'evenement
                            onEvent.onCategorieSelected(categorie);

                        }
                    });



                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }

}

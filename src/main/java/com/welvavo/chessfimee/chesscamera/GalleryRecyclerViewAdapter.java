package com.welvavo.chessfimee.chesscamera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvavo.chessfimee.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jgabrielfreitas.core.BlurImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryRecyclerViewAdapter extends RecyclerView.Adapter<GalleryRecyclerViewAdapter.ViewHolder> {


    /**
     * Holder showing the selected cell, kept so its tick can be hidden when another cell is tapped.
     */
    private ViewHolder holder;
    private final Context context;
    private final GalleryItemSelectedCallback callback;
    private final ArrayList<File> imgURLs;
    private int selectedPos = RecyclerView.NO_POSITION;
    private boolean showWithBlur;

    // data is passed into the constructor
    GalleryRecyclerViewAdapter(Context context, List<File> imgURLs, GalleryItemSelectedCallback galleryItemSelectedCallback, boolean showWithBlur) {
        this.context = context;
        this.showWithBlur=showWithBlur;
        // The list is cast, not copied. A non-ArrayList throws ClassCastException, and later
        // changes to the caller's list show here.
        this.imgURLs=(ArrayList<File>) imgURLs;
        this.callback=galleryItemSelectedCallback;
    }

    // inflates the cell layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.gallery_item, parent, false);
        return new ViewHolder(view);
    }

    // binds the image file to each cell
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final File file = imgURLs.get(position);
        // Recycled cells take their tick state from selectedPos, so the selection survives
        // scrolling. The holder now showing the selection is the one whose tick a tap hides.
        if(selectedPos == position){
            holder.imageSelected.setVisibility(View.VISIBLE);
            this.holder = holder;
        } else{
            holder.imageSelected.setVisibility(View.GONE);
        }

        Picasso.get()
                .load(file)
                .fit()
                .centerCrop()
                .into(holder.image, new Callback() {
                    @Override
                    public void onSuccess() {
                        try {
                            // Blur is applied only after a successful load. A failed load leaves
                            // the cell unblurred and reports nothing.
                            if(showWithBlur) {
                                holder.image.setBlur(10);
                            }
                        } catch (Throwable e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
        holder.itemView.setOnClickListener(view -> {
            // The old tick is hidden on the stored holder directly, without notifying the adapter.
            if(this.holder != null){
                this.holder.imageSelected.setVisibility(View.GONE);
            }
            // The callback runs before the new selection is recorded.
            callback.onItemClicked(file);
            this.selectedPos = position;
            this.holder = holder;
            holder.imageSelected.setVisibility(View.VISIBLE);
        });


    }

    // total number of cells
    @Override
    public int getItemCount() {
        return imgURLs.size();
    }

    // stores and recycles views as they are scrolled off screen
    public static class ViewHolder extends RecyclerView.ViewHolder {

        BlurImageView image;
        ImageView imageSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.gridImageView);
            imageSelected = itemView.findViewById(R.id.selected);
        }
    }
}

package com.welvavo.chessfimee.help;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.welvavo.chessfimee.BaseActivity;
import com.welvavo.chessfimee.R;

/**
 * The help pages, one slide each, swiped through in the order the app is met: the home menu, the
 * analysis screen, the editor and the settings.
 */
public class HelpActivity extends BaseActivity {

    private static final int[] PAGES = {R.drawable.menu_slide1, R.drawable.menu_slide2, R.drawable.menu_slide3,
            R.drawable.menu_slide4, R.drawable.main_slide1, R.drawable.main_slide2, R.drawable.main_slide3,
            R.drawable.main_slide4, R.drawable.main_slide5, R.drawable.edit_board_slide1, R.drawable.settings_slide1};

    @Override
    public int getLayoutResID() {
        return R.layout.activity_help;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createToolbar(v -> finish());
        ViewPager2 pager = findViewById(R.id.pager);
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.fragment_help, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((ImageView) holder.itemView.findViewById(R.id.image_view)).setImageResource(PAGES[position]);
            }

            @Override
            public int getItemCount() {
                return PAGES.length;
            }
        });
    }
}

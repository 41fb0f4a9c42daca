/*
 * Binds Movie_list records into list cells. Each cell shows a poster loaded from the current VOD
 * host plus the record's picture path, the name, corner labels taken from the version strings, and
 * either an episode status or a score. Each cell's root view gets a MovieItemKeyListener that
 * passes up and down presses to keyListener with the record's current index. setSelection focuses
 * the first row, posting a FocusRunnable when no holder is found yet.
 */
package app.movies;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import baseadapter.QuickItemAdapter;
import com.android.skytv.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rendara.utils.HostUtil;
import com.models.vod.datas.Movie_list;
import com.utils.AppMain;
import callbacks.KeyNavCallback;

public final class MovieListAdapter extends QuickItemAdapter {
    public RecyclerView recyclerView;
    public int marginTop;
    public KeyNavCallback keyListener;

    public MovieListAdapter(RecyclerView rv) {
        super(R.layout.main_comm_item);
        recyclerView = rv;
        // Top margin the 4K label gets when a subtitle or audio-track label is also showing.
        marginTop = (int) AppMain.res().getDimension(R.dimen.movies_page_ex_mitem_label4_v_marginT);
    }

    @Override
    public void convert(BaseViewHolder h, Object o) {
        Movie_list m = (Movie_list) o;
        ImageView imgImg = h.findView(R.id.main_movie_img_v);
        TextView txtName = h.findView(R.id.main_movie_text_v);
        TextView txtLanguage = h.findView(R.id.movies_page_ex_mitem_label1_v);
        TextView txtEpisodes = h.findView(R.id.movies_page_ex_mitem_label2_v);
        TextView txtPlay = h.findView(R.id.movies_page_ex_mitem_label3_v);
        TextView txt4k = h.findView(R.id.movies_page_ex_mitem_label4_v);
        TextView txtScore = h.findView(R.id.movies_page_ex_mitem_label5_v);

        View root = h.findView(R.id.comm_root_v);
        // A new key listener per bind keeps the record, not the position, so the index is worked
        // out when the key is pressed.
        root.setOnKeyListener(new MovieItemKeyListener(this, m));

        Context context = getContext();
        ((RequestBuilder) ((RequestBuilder) Glide.d(context).c(context)
                .e(HostUtil.Ins().getCurVodHost() + m.getVod_pic()).s(R.drawable.linkvod))
                .i(R.drawable.linkvod)).into(imgImg);
        txtName.setText(m.getName());
        String[] verList = m.getVVersions();
        int verLen = verList == null ? 0 : verList.length;
        // The three version labels start hidden on each bind, so a recycled cell never keeps
        // labels from another record.
        txtLanguage.setVisibility(View.GONE);
        txtPlay.setVisibility(View.GONE);
        txt4k.setVisibility(View.GONE);
        boolean hasPlay = false;
        if (verLen > 0) {
            // Later matches overwrite earlier ones on the same label, e.g. "4K" followed by the
            // blu-ray literal leaves txt4k showing blu_ray; "1080p" is shown as "1080P".
            for (int i = 0; i < verLen; i++) {
                String ver = verList[i];
                if (ver.equalsIgnoreCase("4K") || ver.equalsIgnoreCase("1080P")) {
                    txt4k.setText(ver.toUpperCase());
                    txt4k.setVisibility(View.VISIBLE);
                } else if (ver.equalsIgnoreCase("蓝光")) {
                    txt4k.setText(R.string.blu_ray);
                    txt4k.setVisibility(View.VISIBLE);
                } else if (ver.equalsIgnoreCase("字幕")) {
                    txtLanguage.setText(R.string.sub);
                    txtLanguage.setVisibility(View.VISIBLE);
                    hasPlay = true;
                } else if (ver.contains("音轨")) {
                    txtPlay.setText(R.string.audio);
                    txtPlay.setVisibility(View.VISIBLE);
                    hasPlay = true;
                }
            }

            // txtLanguage有可能会隐藏，动态修改下可用怎么对齐
            RelativeLayout.LayoutParams rLayout = (RelativeLayout.LayoutParams) txtPlay.getLayoutParams();
            // txtPlay aligns to the parent's right edge only while the subtitle label is hidden.
            if (txtLanguage.getVisibility() == View.GONE) {
                rLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                rLayout.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            txtPlay.setLayoutParams(rLayout);
            ViewGroup.MarginLayoutParams mLayout = (ViewGroup.MarginLayoutParams)txt4k.getLayoutParams();
            // ["4K", subtitle literal] gives txt4k a top margin of marginTop, while ["4K"] alone
            // gives 0.
            mLayout.topMargin = hasPlay ? marginTop : 0;
            txt4k.setLayoutParams(mLayout);
        }

        // 集数
        int zongJi = m.getVod_total();
        // Shows progress instead of a score when there is more than one episode: total 40 with
        // serial 12 uses gxz_fmt with 12, and serial 40 uses ywj with 40.
        if (zongJi > 1) {
            int gengXing = m.getVod_serial();
            txtEpisodes.setText(gengXing < zongJi ? getContext().getString(R.string.gxz_fmt, gengXing) : getContext().getString(R.string.ywj, zongJi));
            txtEpisodes.setVisibility(View.VISIBLE);
            txtScore.setVisibility(View.GONE);
        } else {
            txtEpisodes.setVisibility(View.GONE);
            String score = m.getVod_score();
            // A null or empty score hides the label; a score without a dot gets ".0" added, so "8"
            // shows as "8.0" and "7.5" stays as it is.
            if (!TextUtils.isEmpty(score)) {
                txtScore.setVisibility(View.VISIBLE);
                txtScore.setText(score.contains(".") ? score : score + ".0");
            } else {
                txtScore.setVisibility(View.GONE);
            }
        }

    }

    // 设置焦点
    public void setSelection(int position) {
        // Works on index 0: it focuses that row if H(0) gives a holder, otherwise it calls l0(0)
        // and posts a FocusRunnable to retry; an empty list does nothing.
        if (getItemCount()>0) {
            RecyclerView.ViewHolder holder = recyclerView.H(0);
            if (holder==null) {
                recyclerView.l0(0);
                recyclerView.post(new FocusRunnable(this));
            } else {
                holder.itemView.requestFocus();
            }
        }
    }

    public void setOnItemKeyListener(KeyNavCallback l) {
        keyListener = l;
    }

}

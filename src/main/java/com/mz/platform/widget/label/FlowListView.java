/*
 * Builds one TextView per LabelInfoBean, cutting each name to labelSize characters, and lets a
 * caller highlight labels that match a keyword or are marked IsRecommend. The public setters store
 * display flags in fields and then call layoutLabels, which reads those fields, so the flags must
 * be assigned before the layout call. createLabelView picks the layout and background for each
 * label. highlightText, wrapWithColor and highlightChars build the HTML that Html.fromHtml
 * renders. Clicks report the label's index in the list passed in.
 */
package com.mz.platform.widget.label;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.ResourceUtils;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 标签显示的效果
 *
 */
public class FlowListView extends FlowBaseLayout {

    /**单行显示标签*/
    private boolean singleLine;
    /**标签样式*/
    private boolean smallStyle;
    /**是否需要高亮显示*/
    private boolean highlightEnabled;
    /**
     * When true, labels whose IsRecommend is set use the selected style, and their whole name is
     * highlighted by passing the name as its own keyword.
     */
    private boolean recommendHighlight;
    /**每个标签的最大长度*/
    private int labelSize = 5;

    /**标签点击事件*/
    private ItemClickListener itemClickListener;
    /**标签集合*/
    private List<LabelInfoBean> labels;
    /**搜索关键字*/
    private String keyword;
    /**字体颜色*/
    private int highlightColor;
    private Context context;

    public FlowListView(Context c, AttributeSet attrs) {
        super(c, attrs);
        //默认不是单行显示
        singleLine = false;
        //设置小的标签样式，即背景框样式
        smallStyle = false;
        highlightEnabled = false;
        recommendHighlight = false;
        context = c;
    }

    private TextView createLabelView(boolean isSelected, boolean isSmall) {
        TextView labelView;
        if (isSmall) {
            labelView = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_define_label_small_textview, null);
            // Padding is saved before setBackgroundResource because setting a background can
            // replace padding with the drawable's own; it is restored after the background is set.
            int b = labelView.getPaddingBottom();
            int t = labelView.getPaddingTop();
            int r = labelView.getPaddingRight();
            int l = labelView.getPaddingLeft();

            if (isSelected) {
                labelView.setBackgroundResource(R.drawable.img_user_label_small_red_normal);
            } else {
                labelView.setBackgroundResource(R.drawable.img_user_label_small_press);
            }

            // smallStyle overrides the selected and unselected backgrounds chosen above, so every
            // small label then looks the same.
            if (smallStyle) {
                labelView.setBackgroundResource(R.drawable.img_user_label_small_normal);
            }

            labelView.setPadding(l, t, r, b);
        } else {
            if (isSelected) {
                labelView = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_define_label_selected_textview, null);
            } else {
                labelView = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_define_label_textview, null);
            }
        }
        return labelView;
    }

    /**
     * An empty keyword returns the text unchanged and not HTML-escaped. If the whole keyword
     * occurs in the text, every occurrence is colored; otherwise each character that appears
     * anywhere in the keyword is colored. For example, with keyword "xa", the text "abca" gets
     * both of its "a" characters colored.
     */
    private String highlightText(String text, String keyword, int highlightColor) {
        if (TextUtils.isEmpty(text)) {
            text = "";
        } else {
            if (!TextUtils.isEmpty(keyword)) {
                if (text.contains(keyword)) {
                    text = wrapWithColor(text, keyword, highlightColor);
                } else {
                    text = highlightChars(text, keyword, highlightColor);
                }
            }
        }
        return text;
    }

    /**
     * 创建标签视图
     *
     * @param labels
     *            the list of labels
     */
    private void layoutLabels(List<LabelInfoBean> labels, final int size) {
        // Views are cleared even when labels is null, so null empties the widget but leaves the
        // previous list in this.labels.
        removeAllViews();
        if (labels != null) {
            this.labels = labels;

            for (int i = 0; i < labels.size(); i++) {
                String labelName = labels.get(i).LabelName;
                // Labels with an empty name get no view, so the number of child views can be
                // smaller than labels.size().
                if (!TextUtils.isEmpty(labelName)) {
                    MarginLayoutParams params = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                    if (labelName.length() > labelSize) {
                        labelName = labelName.substring(0, labelSize);
                    }

                    TextView labelView;
                    if (recommendHighlight && labels.get(i).IsRecommend) {
                        labelView = createLabelView(true, singleLine);
                        labelView.setText(Html.fromHtml(highlightText(labelName, labelName, highlightColor)));
                    } else {
                        if (highlightEnabled && !TextUtils.isEmpty(keyword)) {
                            // Highlighting changes the text only when something matched, so
                            // comparing it with the escaped name decides between the selected and
                            // normal style.
                            if (!highlightText(labelName, keyword, highlightColor).equals(TextUtils.htmlEncode(labelName))) {
                                labelView = createLabelView(true, singleLine);
                                labelView.setText(Html.fromHtml(highlightText(labelName, keyword, highlightColor)));
                            } else {
                                labelView = createLabelView(false, singleLine);
                                labelView.setText(labelName);
                            }
                        } else {
                            labelView = createLabelView(false, singleLine);
                            labelView.setText(labelName);
                        }
                    }

                    if (singleLine) {
                        //控制标签为单行
                        //如果不做设置，全部标签会重叠显示
                        setMaxLines(1);
                        // The check uses the list's last index, which includes labels with empty
                        // names, so only a last entry that has a non-empty name loses its right
                        // margin.
                        if (i == labels.size() - 1) {
                            //标签之间的间隔
                            params.rightMargin = 0;
                        } else {
                            //标签之间的间隔
                            params.rightMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.px6);
                        }
                    } else {
                        //垂直方向的间隔
                        params.topMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.px30);
                        params.rightMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.px20);
                    }

                    // The click reports i, the index in the list, not the child index; these
                    // differ once an empty-named label has been skipped.
                    final int position = i;
                    labelView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(position);
                            }
                        }
                    });
                    addView(labelView, params);
                }
            }
        }
    }

    private String wrapWithColor(String s, String keyword, int highlightColor) {

        // Integer.toHexString drops leading zeros, so only a color whose alpha byte starts with a
        // non-zero digit yields 8 characters. Those lose the alpha pair: 0xFFE53935 gives
        // "ffe53935", which becomes "e53935". Shorter strings are used as they are.
        String color = Integer.toHexString(ResourceUtils.getColor(highlightColor));
        if (!TextUtils.isEmpty(color)) {
            if (color.length() == 8) {
                color = color.substring(2, 8);
            }

            String colorPrefix = "<font color=" + "\"#" + color + "\">";
            String colorSuffix = "</font>";
            // Every occurrence of keyword is wrapped; all text is HTML-escaped.
            String[] parts = s.split(Pattern.quote(keyword), -1);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < parts.length; i++) {
                if (i > 0) {
                    sb.append(colorPrefix).append(TextUtils.htmlEncode(keyword)).append(colorSuffix);
                }
                sb.append(TextUtils.htmlEncode(parts[i]));
            }
            s = sb.toString();
        }
        return s;

    }

    /**
     * Walks the source one char at a time. A character found anywhere in the keyword is wrapped on
     * its own through wrapWithColor; any other character is only HTML-escaped.
     */
    private String highlightChars(String source, String keyword, int highlightColor) {
        String subStr = "";
        String stringAll = "";
        String keyChars = keyword;
        int len = source.length();
        for (int i = 0; i < len; i++) {
            subStr = source.substring(i, i + 1);
            if (keyChars.contains(subStr)) {
                stringAll = stringAll + wrapWithColor(subStr, subStr, highlightColor);
            } else {
                stringAll = stringAll + TextUtils.htmlEncode(subStr);
            }
        }
        return stringAll;
    }

    /**
     * 设置标签数据。
     */
    public void setLabels(List<LabelInfoBean> labelData, boolean singleLine) {
        // Leaves highlightEnabled, keyword and recommendHighlight as they were, so highlighting
        // set up by an earlier setHighlightedLabels call still applies here.
        this.singleLine = singleLine;
        layoutLabels(labelData, labelSize);
    }

    /**
     *  设置标签数据
     *
     * @param labelData
     *            the list of labels to show
     * @param singleLine 是否显示是单行
     * @param smallStyle 标签样式
     */
    public void setLabelsSmall(List<LabelInfoBean> labelData, boolean singleLine, boolean smallStyle) {
        this.singleLine = singleLine;
        this.smallStyle = smallStyle;
        layoutLabels(labelData, labelSize);
    }

    /**
     * 高亮显示
     *
     * @param labelDatas the list of labels to show
     * @param singleLine 是否显示是单行
     * @param recommend 是否是推荐标签
     * @param keyword 高亮显示的关键字
     * @param highlightColor 高亮显示的颜色
     */
    public void setHighlightedLabels(List<LabelInfoBean> labelDatas, boolean singleLine, boolean recommend, String keyword, int highlightColor) {
        // If recommend is false and keyword is empty, nothing is stored and no layout happens, so
        // the widget keeps showing its previous labels.
        if (recommend || !TextUtils.isEmpty(keyword)) {
            this.singleLine = singleLine;
            this.recommendHighlight = recommend;
            // highlightEnabled is never set back to false in this class, so it stays on for every
            // later layout.
            this.highlightEnabled = true;
            this.keyword = keyword;
            this.highlightColor = highlightColor;
            layoutLabels(labelDatas, labelSize);
        }
    }

    public void setFlowOnItemClickListener(ItemClickListener l) {
        itemClickListener = l;
    }

    public void setLabelData(List<LabelInfoBean> labelData) {
        // Only singleLine is reset; smallStyle and the highlight settings from earlier calls still
        // apply.
        singleLine = false;
        layoutLabels(labelData, labelSize);
    }

    public void setLabelSize(int size) {
        // Takes effect only on the next layout; labels already shown keep their current
        // truncation.
        labelSize = size;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}

/*
 * Shows MessageData rows in a BaseAdapter, either as a picture loaded with Glide when the type is
 * 3 or as an icon and text otherwise. Text goes through setTextLink, which first replaces <code>
 * tokens with characters via getIconString, then finds the first http or https URL with
 * getCompleteUrl and makes just that range clickable. Tapping the link either opens MainActivity
 * for links containing "myself", after an optional renew dialog, or hands the URL to ACTION_VIEW.
 * Tapping elsewhere on the row opens ActivityDetail for the message id. setData stores the
 * caller's list, sorts it in place by time in descending order and redraws.
 */
package com.quavetor.cloudapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.activity.ActivityDetail;
import com.quavetor.cloudapp.activity.MainActivity;
import com.quavetor.cloudapp.common.CommonData;
import com.quavetor.cloudapp.common.ToastUtils;
import com.quavetor.cloudapp.fragment.CloudAppFragment;
import com.quavetor.cloudapp.model.GroupPhoneDetail;
import com.quavetor.cloudapp.model.MessageData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 消息列表适配器
 */
public class MessageListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list itself: sortMessage reorders it and clearData empties it in place.
     */
    private List<MessageData> mData;
    private class ViewHolder {
        TextView  time;
        ImageView icon;
        TextView  text;
        ImageView pic;
        LinearLayout detail;
    }

    public MessageListAdapter(Context context, List<MessageData> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return null !=  mData ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; getView reads mData directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the text inside each [...] pair without the brackets, e.g. "a[b]c[]" gives ["b",
     * ""]; a group cannot contain ']', so "[x[y]" yields "x[y".
     */
    public static List<String> extractMessageByRegular(String message) {
        List<String> list = new ArrayList<>();
        Pattern p = Pattern.compile("(\\[[^\\]]*\\])");//正则表达式规则
        Matcher m = p.matcher(message);
        while (m.find()) {
            list.add(m.group().substring(1, m.group().length()-1));
        }
        return list;
    }

    public static String getCompleteUrl(String string)
    {
        try
        {
            Pattern pattern = Pattern.compile(
                    "((http|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}" +
                            "\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)" +
                            "?", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(string);
            matcher.find();
            return matcher.group();
        }
        catch (Exception e)
        {
            return "";
        }
    }

    private String getEmojiStringByUnicode(int unicode) {
        // Character.toChars yields one char or a surrogate pair, so code points above 0xFFFF give
        // a two-char string.
        return new String(Character.toChars(unicode));
    }

    /**
     * Drops the angle brackets and decodes the rest with Integer.decode, so hex like 0x1F600 and
     * decimal both work; text that is no code point throws IllegalArgumentException.
     */
    private String getSubString(String txt) {
        txt = txt.replace("<", "");
        txt = txt.replace(">", "");

        // Integer.decode reads a leading 0x, 0X or # as hex and a leading 0 as octal, so <010>
        // gives code point 8.
        int unicode = Integer.decode(txt);

        return getEmojiStringByUnicode(unicode);
    }

    /**
     * Replaces each <code> token with the character for that code point and keeps the text around
     * it, e.g. "hi<0x1F600>" becomes "hi" followed by that emoji; other <text> stays as written.
     */
    private String getIconString(String txt) {
        String iconStr = "";
        int start = 0;

        Pattern p = Pattern.compile("\\<([^<]*)\\>"); //截取<>之间的字符
        Matcher m = p.matcher(txt);
        int len = txt.length();

        while (m.find()) {
            // Text between the previous match and this one is copied unchanged; as the pattern
            // allows no '<' inside, "a<b<0x41>" matches only <0x41> and keeps "a<b" as plain text.
            String subStr = txt.substring(start, m.start());
            start = m.end();

            String icon;
            try {
                icon = getSubString(txt.substring(m.start(), m.end()));
            } catch (IllegalArgumentException e) {
                // not a code point: the text stays as written
                icon = txt.substring(m.start(), m.end());
            }

            iconStr = iconStr + subStr + icon;
        }

        // Appends what follows the last token; with no tokens start stays 0 and the whole text is
        // copied.
        if (len > start) {
            iconStr =  iconStr + txt.substring(start, len);
        }

        // iconStr is empty only for empty input, which is then returned as given.
        if (TextUtils.isEmpty(iconStr)) {
            return txt;
        }

        return iconStr;
    }

    public SpannableStringBuilder setTextLink(String iText) {
        if (!TextUtils.isEmpty(iText)) {
            // Tokens are decoded before the URL search, so the indexes below refer to the decoded
            // text the view shows.
            iText = getIconString(iText);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            final String href = getCompleteUrl(iText);

            StringBuilder sb = new StringBuilder(iText);
            // With no URL href is "", indexOf returns 0, part1 and part2 are empty and the span
            // below covers no characters, so the text shows without a link. Only the first URL
            // ever gets a span.
            int hIndex = sb.indexOf(href);

            String part1 = sb.substring(0, hIndex);
            String part2 = sb.substring(hIndex, hIndex + href.length());
            String part3 = sb.substring(hIndex + href.length());

            builder.append(part1);
            builder.append(part2);
            builder.append(part3);

            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (href.indexOf("myself") >= 0) {
                        String arry[] = TextUtils.split(href, "/");
                        if (arry.length > 0) {
                            if (arry.length > 4 && arry[3].equals("renew")) {
                                int phoneId = Integer.valueOf(arry[4]);
                                GroupPhoneDetail detail = CommonData.getSingleton().GetPhoneInfo(phoneId);
                                if (null != detail) {
                                    CloudAppFragment.getInstance().showRenewDialog(detail, "msg");
                                }
                            }

                            Intent intent = new Intent(mContext, MainActivity.class);
                            intent.putExtra("current", 1);
                            mContext.startActivity(intent);
                        }

                        // Returning keeps these links from also reaching the ACTION_VIEW branch.
                        return;
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(href));
                    ActivityUtils.startActivity(intent);
                }
            };


            builder.setSpan(span, hIndex, hIndex + href.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            return builder;
        }
        else {
            return new SpannableStringBuilder(iText);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MessageData data = mData.get(position);
        ViewHolder holder = null;
        // A new row is inflated and its views cached in the tag; a recycled row takes its cached
        // holder back.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_message_item, null);
            holder = new ViewHolder();
            holder.time = convertView.findViewById(R.id.message_time);
            holder.icon = convertView.findViewById(R.id.message_id);
            holder.text = convertView.findViewById(R.id.message_text);
            holder.detail = convertView.findViewById(R.id.message_detail);
            holder.pic = convertView.findViewById(R.id.message_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every call so a recycled row acts on its current message; the id must be a
        // numeric string for parseInt.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(data.getId())) {
                    Intent intent = new Intent(mContext, ActivityDetail.class);
                    intent.putExtra("WEB_VIEW_ACTIVE_ID", Integer.parseInt(data.getId()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    ActivityUtils.startActivity(intent);
                } else {
                    ToastUtils.toastForShort(mContext, "暂无活动！");
                }
            }
        });

        int type = data.getType();

        holder.time.setText(data.getTime());

        // type 3: picture message, type 1: system message
        if (type == 3) {
            // Each branch sets both visibilities so a recycled row never shows the picture and the
            // text block together.
            holder.pic.setVisibility(View.VISIBLE);
            holder.detail.setVisibility(View.GONE);
            if (null != data.getUrl()) {
                Glide.with(mContext)
                        .load(data.getUrl())
                        .into(holder.pic);
            }
        } else {
            holder.pic.setVisibility(View.GONE);
            holder.detail.setVisibility(View.VISIBLE);
            if (type == 1) {
                holder.icon.setImageResource(R.drawable.icon_system);
            } else {
                holder.icon.setImageResource(R.drawable.icon_notification);
            }

            // LinkMovementMethod lets the TextView pass taps to the ClickableSpan built in
            // setTextLink.
            holder.text.setMovementMethod(LinkMovementMethod.getInstance());

            String text = data.getMessage();
            if (!TextUtils.isEmpty(data.getTitle())) {
                // The title is added before setTextLink runs, so a URL in the title is the one
                // that becomes the link.
                text = "标题:" + data.getTitle() + "\n" + text;
            }

            holder.text.setText(setTextLink(text));
        }



        return convertView;
    }

    public  void sortMessage() {
        // Compares time strings lexically with the larger first, so rows come out newest first
        // only when the time format sorts that way, such as fixed-width text that starts with the
        // year.
        class MessageTimeComparator implements Comparator<MessageData>{

            @Override
            public int compare(MessageData d1, MessageData d2) {
                if (d1.getTime().compareTo(d2.getTime())>0) {
                    return -1;
                }else if (d1.getTime().compareTo(d2.getTime())==0) {
                    return 0;
                }else {
                    return 1;
                }
            }
        }

        // Sorts mData in place; mData must not be null here.
        Collections.sort(mData, new MessageTimeComparator());
    }

    /**
     * No change is notified, so the view shows the empty list only after dataChagenotify or
     * setData.
     */
    public void clearData() {
        if (null != mData) {
            mData.clear();
        }
    }

    public void dataChagenotify(){
        notifyDataSetChanged();
    }

    /**
     * data must not be null, since it is sorted at once; the caller's list is reordered in place
     * before the view redraws.
     */
    public void setData(List<MessageData> data) {
        mData = data;

        sortMessage();

        dataChagenotify();
    }
}

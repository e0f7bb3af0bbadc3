/*
 * Builds the body of custom chat messages (order cards, goods cards and red-envelope tiles), adds
 * it to the message view group and wires its taps. onDraw picks a layout from the bean's type. For
 * type 5, a tap on the envelope image posts a request for envelope info, and the response's status
 * and receive flags choose what follows: one of the two showRedbagDialog overloads, an inline
 * closed or expired dialog, or jumpOpenRed. jumpOpenRed is the shared end point, and onDraw reads
 * the cache key it writes to pick the envelope icon when the message is drawn again. Every dialog
 * is built inside runOnUiThread on ctx cast to Activity, so ctx must be an Activity.
 */
package com.tencent.liteav.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbevio.commonlib.bean.Common;
import com.zenbevio.commonlib.bean.ImCustomBean;
import com.zenbevio.commonlib.utils.SpanUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.bean.OpenRedInfoBean;
import com.tencent.qcloud.tim.uikit.bean.SingleRedbagInfoBean;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.redbag.OpenRedbagActivity;
import com.tencent.qcloud.xiaozhibo.common.net.TCHTTPMgr;

import app.navigation.Navigator;
import app.util.AppUtils;
import app.util.CacheManager;
import app.util.Logger;
import app.util.TextFormat;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomHelloTIMUIController {
    /**
     * Used only as the log tag when a tapped message has no bean.
     */
    public static final String TAG = "CustomHelloTIMUIController";

    //自定义消息的样式
    public static void onDraw(final Context ctx, ICustomMessageViewGroup parent, final ImCustomBean data, final MessageInfo msg) {
        // Each switch branch assigns this, and the default branch catches every type not listed,
        // so it is non-null by the time it is added to parent.
        View rootView = null;
        // Declared final so the click lambdas can capture it; only the type 5 branch assigns it.
        final ImageView iv_redbag;
        switch (data.getType()) {
            // Types 3 and 4 share the order card; they differ only in which order screen a tap
            // opens.
            case 3:
            case 4:
                rootView = LayoutInflater.from(AppUtils.getApp()).inflate(R.layout.custom_msg_order, null, false);
                TextView tv_goods_desc = rootView.findViewById(R.id.tv_goods_desc);
                TextView tv_order_order = rootView.findViewById(R.id.tv_order_order);
                TextView tv_order_time = rootView.findViewById(R.id.tv_order_time);
                tv_order_order.setText("订单号：" + data.getOrderNo());
                tv_order_time.setText("创建时间：" + data.getCreateTime());
                // The format resource receives the quantity first and the unit price second.
                tv_goods_desc.setText(AppUtils.getApp().getString(R.string.order_info_format, data.getSum(), data.getPrice()));
                break;
            case 5://红包
                rootView = LayoutInflater.from(AppUtils.getApp()).inflate(R.layout.custom_msg_redbag, null, false);
                // The key is the current user's id, an underscore, then the message id, for
                // example user 12 and message abc give "12_abc". jumpOpenRed writes it, and any
                // non-empty value switches the tile to the taken icon.
                String st = CacheManager.getInstance().getString(Common.getInstance().getId() + "_" + msg.getId());
                iv_redbag = rootView.findViewById(R.id.iv_redbag_img);
                if (TextUtils.isEmpty(st)) {
                    iv_redbag.setImageResource(R.drawable.icon_redbag);
                } else {
                    iv_redbag.setImageResource(R.drawable.icon_redbag_take);
                }
                iv_redbag.setOnClickListener(view -> {
                    //拿id 请求接口
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // The group and single id fields both get the same custom id, so one
                        // request body serves whichever endpoint is chosen below.
                        jsonObject.put("group_red_envelopes_id", data.getCustom_id());
                        jsonObject.put("single_red_envelopes_id", data.getCustom_id());
                        jsonObject.put("page_no", "1");
                        jsonObject.put("page_size", "10");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The endpoint path is chosen by msg.isGroup(), and the response is parsed
                    // into a different bean for each kind of chat.
                    TCHTTPMgr.getInstance().request("https://service.example/" + (msg.isGroup() ? "advert/api/app/getgroupchatredenvelopeinfo" : "advert/api/app/getsinglechatredenvelopeinfo"), jsonObject, new TCHTTPMgr.Callback() {
                        @Override
                        public void onFailure(int code, String msg) {
                            // A failed request is only logged, so the tap shows nothing to the
                            // user.
                            Logger.infoTag("dev-err",code+"=="+msg);
                        }

                        @Override
                        public void onSuccess(JSONObject response) {
                            // A null response is dropped without a toast, unlike a parse error.
                            if(response==null) return;
                            try {
                                // A response without a "data" object throws here and is handled by
                                // the catch at the end, which shows the failure toast.
                                JSONObject responseData = response.getJSONObject("data");
                                if(msg.isGroup()){
                                    OpenRedInfoBean openRedInfoBean = new Gson().fromJson(responseData.toString(), OpenRedInfoBean.class);
                                    String name = openRedInfoBean.getName();
                                    StringBuilder sb=new StringBuilder();
                                    // Names longer than four characters are cut and given an
                                    // ellipsis: "ABCDEFG" becomes "ABCD…" followed by the suffix.
                                    // Shorter names are kept whole, and StringBuilder appends a
                                    // null name as the text "null".
                                    if (!TextUtils.isEmpty(name) && name.length()>4) {
                                        sb.append(name.substring(0, 4));
                                        sb.append("…");
                                        sb.append("的贝包");
                                    } else {
                                        sb.append(name);
                                        sb.append("的贝包");
                                    }
                                    // The order of these checks matters. An exclusive (type 2)
                                    // envelope not yet received goes to the exclusive dialog
                                    // first; a claimable one with me_is_receive 0 gets the plain
                                    // dialog; any envelope the user already received goes straight
                                    // to the detail screen; everything else gets the closed
                                    // dialog.
                                    if(openRedInfoBean.getType()==2&&openRedInfoBean.getMe_is_receive()!=1){
                                        //专属红包且自己未领取
                                        showRedbagDialog(ctx,iv_redbag,msg,data.getCustom_id(),sb.toString(),openRedInfoBean);
                                    }else if(openRedInfoBean.getStatus()==1&&openRedInfoBean.getMe_is_receive()==0){
                                        //可领取 领取红包
                                        showRedbagDialog(ctx,iv_redbag,msg,data.getCustom_id(),openRedInfoBean.getAvatar(),sb.toString(),openRedInfoBean.getDescribe());
                                    }else if(openRedInfoBean.getMe_is_receive()==1){
                                        //自己已领取 直接跳转到详情/手气最佳
                                        jumpOpenRed(data.getCustom_id(),msg, iv_redbag);
                                    }else{
                                        ((Activity)ctx).runOnUiThread(() -> {
                                            // Reached when the envelope is neither claimable nor
                                            // received by this user, so this dialog has no open
                                            // button.
                                            Dialog dialog = new Dialog(ctx, R.style.NormalDialogStyle);
                                            View view = View.inflate(ctx, R.layout.dialog_redbag, null);
                                            dialog.setContentView(view);
                                            dialog.setCancelable(true);
                                            dialog.show();
                                            Glide.with(ctx).load(openRedInfoBean.getAvatar()).into((ImageView) view.findViewById(R.id.user_head));
                                            view.findViewById(R.id.iv_red_close).setOnClickListener(v -> dialog.dismiss());
                                            ((TextView)view.findViewById(R.id.tv_user_name)).setText(sb.toString());
                                            // Status 2 means every share was taken, and the dialog
                                            // then offers a link to the results screen.
                                            if(openRedInfoBean.getStatus()==2){
                                                //被抢光
                                                ((TextView)view.findViewById(R.id.tv_desc)).setText(R.string.redbag_over);
                                                View root = view.findViewById(R.id.tv_see_luck);
                                                root.setVisibility(View.VISIBLE);
                                                root.setOnClickListener(v -> {
                                                    dialog.dismiss();
                                                    jumpOpenRed(data.getCustom_id(),msg, iv_redbag);
                                                });
                                            }else {
                                                ((TextView)view.findViewById(R.id.tv_desc)).setText("贝包已过期");
                                                // Any status other than 2 is shown as expired. The
                                                // results link appears only if someone received a
                                                // share; the return exits the runnable after the
                                                // dialog is already showing.
                                                if(openRedInfoBean.getReceive_user_list()==null||openRedInfoBean.getReceive_user_list().size()<=0) return;
                                                View root = view.findViewById(R.id.tv_see_luck);
                                                root.setVisibility(View.VISIBLE);
                                                root.setOnClickListener(v -> {
                                                    dialog.dismiss();
                                                    jumpOpenRed(data.getCustom_id(),msg, iv_redbag);
                                                });
                                            }
                                        });
                                    }
                                }else{
                                    // Single-chat envelopes carry no exclusive or per-user receive
                                    // flags, so only status decides the path.
                                    SingleRedbagInfoBean singleRedbagInfoBean = new Gson().fromJson(responseData.toString(), SingleRedbagInfoBean.class);
                                    String name = singleRedbagInfoBean.getName();
                                    StringBuilder sb=new StringBuilder();
                                    if (!TextUtils.isEmpty(name) && name.length()>4) {
                                        sb.append(name.substring(0, 4));
                                        sb.append("…");
                                        sb.append("的贝包");
                                    } else {
                                        sb.append(name);
                                        sb.append("的贝包");
                                    }
                                    // Status 1 opens the claim dialog, status 2 goes straight to
                                    // the detail screen, and any other status shows the expired
                                    // dialog with no results link.
                                    if(singleRedbagInfoBean.getStatus()==1){
                                        //可领取 领取红包
                                        showRedbagDialog(ctx,iv_redbag,msg,data.getCustom_id(),singleRedbagInfoBean.getAvatar(),sb.toString(),singleRedbagInfoBean.getDescribe());
                                    }else if(singleRedbagInfoBean.getStatus()==2){
                                        jumpOpenRed(data.getCustom_id(),msg, iv_redbag);
                                    }else{
                                        //已过期
                                        ((Activity)ctx).runOnUiThread(() -> {
                                            Dialog dialog = new Dialog(ctx, R.style.NormalDialogStyle);
                                            View view = View.inflate(ctx, R.layout.dialog_redbag, null);
                                            dialog.setContentView(view);
                                            dialog.setCancelable(true);
                                            dialog.show();
                                            Glide.with(ctx).load(singleRedbagInfoBean.getAvatar()).into((ImageView) view.findViewById(R.id.user_head));
                                            view.findViewById(R.id.iv_red_close).setOnClickListener(v -> dialog.dismiss());
                                            ((TextView)view.findViewById(R.id.tv_user_name)).setText(sb.toString());
                                            ((TextView)view.findViewById(R.id.tv_desc)).setText("贝包已过期");
                                        });
                                    }
                                }
                            } catch (Exception e) {
                                // This catches any parse, cast or key error in the handler and
                                // reports it with a toast posted on the UI thread.
                                e.printStackTrace();
                                ((Activity)ctx).runOnUiThread(() -> Toast.makeText(ctx, "贝包信息获取失败", Toast.LENGTH_SHORT).show());
                            }
                        }
                    });
                });

                break;
            default://商品信息
                // Types 1, 2 and any unknown type all use the goods card.
                rootView = LayoutInflater.from(AppUtils.getApp()).inflate(R.layout.custom_msg_goods, null, false);
                // The price is shown with a currency sign and then TextFormat's formatting, with
                // the font-size span set to 21 and the flag passed as true.
                SpanUtils.with(rootView.findViewById(R.id.tv_goods_price))
                        .append("¥")
                        .append(TextFormat.formatPrice(data.getPrice()))
                        .setFontSize(21, true)
                        .create();
                break;
        }

        // Added before the shared fields are filled; the lookups below run on the same inflated
        // view, so the order makes no difference to them.
        parent.addMessageContentView(rootView);
        // Every non-envelope layout, including the order card, must contain these two views, or
        // the lookups return null and the Glide or setText calls fail.
        if (data.getType() != 5) {
            //红包除外
            RoundedImageView iv_goods_img = rootView.findViewById(R.id.iv_goods_img);
            TextView tv_goods_name = rootView.findViewById(R.id.tv_goods_name);
            Glide.with(AppUtils.getApp()).load(data.getImgUrl()).into(iv_goods_img);
            tv_goods_name.setText(data.getGoodsName());
        }

        // The whole bubble is tappable, but the switch below has no case 5, so tapping an
        // envelope's bubble outside the image does nothing. Types above 4 do nothing either.
        rootView.setClickable(true);
        rootView.setOnClickListener(v -> {
            if (data == null) {
                Logger.debugTag(TAG, "Do what?");
                return;
            }

            switch (data.getType()) {
                case 1:
                    // The custom id must be numeric for goods detail, or parseInt throws
                    // NumberFormatException; route detail (type 2) takes it as a string.
                    Navigator.INSTANCE.openMallDetail(AppUtils.getApp(),Integer.parseInt(data.getCustom_id()),null,null);
                    break;
                case 2:
                    Navigator.INSTANCE.openRouteDetail(AppUtils.getApp(),data.getCustom_id(),null,null);
                    break;
                case 3:
                    // isSelf() chooses the buyer's order view when the user sent the card and the
                    // merchant's view otherwise; case 4 makes the same split for travel orders.
                    if (msg.isSelf()) {
                        //查看买家订单
                        Navigator.INSTANCE.openMallOrderDetail(AppUtils.getApp(),data.getOrderNo());
                    } else {
                        //查看商家订单
                        Navigator.INSTANCE.openMerchantOrderDetail(AppUtils.getApp(),data.getOrderNo());
                    }
                    break;
                case 4:
                    if (msg.isSelf()) {
                        //查看买家订单
                        Navigator.INSTANCE.openTravelOrderDetail(AppUtils.getApp(),data.getOrderNo());
                    } else {
                        //查看商家订单
                        Navigator.INSTANCE.openOrderDetailGuide(AppUtils.getApp(),data.getOrderNo());
                    }
                    break;
            }
        });
    }

    /**
     * Dialog for exclusive envelopes. If is_me_exclusive is 1, the user is shown the open button
     * and the envelope's description. Otherwise the button is hidden, the text names who may claim
     * it, and a detail link appears once that person has received it.
     */
    public static void showRedbagDialog(Context ctx,ImageView iv,MessageInfo msg,String id,String name,OpenRedInfoBean openRedInfoBean) {
        ((Activity)ctx).runOnUiThread(() -> {
            Dialog dialog = new Dialog(ctx, R.style.NormalDialogStyle);
            View view = View.inflate(ctx, R.layout.dialog_redbag, null);
            dialog.setContentView(view);
            dialog.setCancelable(true);
            dialog.show();
            Glide.with(ctx).load(openRedInfoBean.getAvatar()).into((ImageView) view.findViewById(R.id.user_head));
            ((TextView)view.findViewById(R.id.tv_user_name)).setText(name);
            view.findViewById(R.id.iv_red_close).setOnClickListener(v -> dialog.dismiss());
            View openButton = view.findViewById(R.id.iv_btn_open);
            // Any value other than 1 is treated as not exclusive to this user.
            if(openRedInfoBean.is_me_exclusive()==1){
                openButton.setVisibility(View.VISIBLE);
                ((TextView)view.findViewById(R.id.tv_desc)).setText(openRedInfoBean.getDescribe());
            }else{
                openButton.setVisibility(View.GONE);
                ((TextView)view.findViewById(R.id.tv_desc)).setText("仅"+openRedInfoBean.getExclusive_name()+"可领取");
                if(openRedInfoBean.getExclusive_is_receive()==1){
                    //不可领取 查看红包
                    TextView root = (TextView)view.findViewById(R.id.tv_see_luck);
                    root.setText(R.string.redbag_get_detail);
                    root.setVisibility(View.VISIBLE);
                    root.setOnClickListener(v -> {
                        dialog.dismiss();
                        jumpOpenRed(id,msg,iv);
                    });

                }
            }
            // The listener is set in both cases, but a GONE view cannot receive taps, so it only
            // fires for the exclusive recipient.
            openButton.setOnClickListener(v -> {
                dialog.dismiss();
                jumpOpenRed(id,msg,iv);
            });
        });
    }

    /**
     * Plain claim dialog: it shows the sender's avatar, name and description, with the open button
     * always visible. Opening only dismisses the dialog and hands off to jumpOpenRed; no claim
     * request is sent from here.
     */
    public static void showRedbagDialog(Context ctx,ImageView iv,MessageInfo msg,String id,String url,String name,String describe) {
        ((Activity)ctx).runOnUiThread(() -> {
            Dialog dialog = new Dialog(ctx, R.style.NormalDialogStyle);
            View view = View.inflate(ctx, R.layout.dialog_redbag, null);
            dialog.setContentView(view);
            dialog.setCancelable(true);
            dialog.show();
            Glide.with(ctx).load(url).into((ImageView) view.findViewById(R.id.user_head));
            ((TextView)view.findViewById(R.id.tv_user_name)).setText(name);
            ((TextView)view.findViewById(R.id.tv_desc)).setText(describe);
            view.findViewById(R.id.iv_red_close).setOnClickListener(v -> dialog.dismiss());
            View root = view.findViewById(R.id.iv_btn_open);
            root.setVisibility(View.VISIBLE);
            root.setOnClickListener(v -> {
                dialog.dismiss();
                jumpOpenRed(id,msg,iv);
            });
        });
    }

    /**
     * Marks the envelope as opened and starts the detail activity. The icon swap and the cache
     * write happen before navigation, so the tile already shows as taken on return and after a
     * redraw.
     */
    public static void jumpOpenRed(String id,MessageInfo msg,ImageView iv){
        iv.setImageResource(R.drawable.icon_redbag_take);
        // The stored value "0" is only a marker, because onDraw checks the key for a non-empty
        // value and ignores what it holds.
        CacheManager.getInstance().put(Common.getInstance().getId() + "_" + msg.getId(), "0");
        // 跳到红包详情页
        Intent intent = new Intent(AppUtils.getApp(), OpenRedbagActivity.class);
        // The activity is started from the application context rather than an Activity, which
        // requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The envelope id and the message's group and self flags are passed as extras under these
        // exact keys.
        intent.putExtra("id", id);
        intent.putExtra("key_is_group", msg.isGroup());
        intent.putExtra("key_is_self", msg.isSelf());
        AppUtils.getApp().startActivity(intent);
    }

}

/*
 * Shows the device's notification inbox, fetched by a POST request, and lets the user filter it by
 * category chips, mark items read or unread, clear one item or all of them, and open the related
 * screen by tapping an item. load() fills items from the server, and render() then rebuilds every
 * view from items, the saved filter and the pendingClear set. Every action goes through perform(),
 * which posts to the action endpoint and then either reloads the list or, for quiet clears, edits
 * items locally and re-renders. Single-item clears hide the row at once, and the server call waits
 * for the undo Snackbar to close or the activity to stop. An intent can ask for one notification,
 * named by source and id, to be opened automatically after the first load.
 */
package bd.greenpay.reader;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationsActivity extends AppCompatActivity {
    /**
     * Intent extra keys read in onCreate. handlePendingNotification acts only when auto-open is
     * true and both strings are non-empty.
     */
    public static final String EXTRA_SOURCE = "notification_source";
    public static final String EXTRA_SOURCE_ID = "notification_source_id";
    public static final String EXTRA_AUTO_OPEN = "notification_auto_open";
    /**
     * Each row pairs a category id, compared with categoryOf and the saved filter, with its chip
     * label. "all" matches every item.
     */
    private static final String[][] FILTERS = {
        {"all","All"},{"payment","Payment"},{"review","Review"},
        {"package","Package"},{"update","App Update"},{"notice","Notice"}
    };

    private LinearLayout list; private ProgressBar loader; private RequestQueue queue;
    /**
     * Holds the last server list. render, countFor, autoCleanOld and removeLocal all read it, and
     * load and removeLocal replace the whole array.
     */
    private TextView title; private JSONArray items = new JSONArray();
    /**
     * Lets onResume skip the resume that directly follows onCreate, because onCreate has already
     * started a load.
     */
    private boolean firstResume = true;
    private String pendingSource = "", pendingSourceId = ""; private boolean pendingAutoOpen = false;
    // Swipe-to-clear is optimistic: row disappears instantly; the API call is
    // deferred until the undo Snackbar dismisses.
    private final Set<String> pendingClear = new HashSet<>();
    /**
     * Keys whose clear has not been sent yet. An entry is removed before its request goes out,
     * either in the Snackbar callback or in onStop, so each clear is sent once. pendingClear keeps
     * the row hidden until the request returns.
     */
    private final Map<String, JSONObject> pendingClearItems = new HashMap<>();
    /**
     * Limits autoCleanOld to one pass per activity instance, even though load runs again after
     * every non-quiet action. The settings dialog resets it.
     */
    private boolean autoCleanDone = false;
    /**
     * Unread count from the latest response, reused whenever the list is redrawn locally without a
     * fetch.
     */
    private int lastUnread = 0;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); setContentView(R.layout.activity_simple_list);
        PersistentNavigation.attach(this, PersistentNavigation.Destination.NONE);
        title=findViewById(R.id.listTitle); title.setText("Notifications");
        findViewById(R.id.listBack).setOnClickListener(v->finish());
        list=findViewById(R.id.listContainer); loader=findViewById(R.id.listLoader);
        queue = Volley.newRequestQueue(this);
        // Missing extras become empty strings, so later isEmpty and equals calls need no null
        // checks.
        pendingSource = getIntent().getStringExtra(EXTRA_SOURCE);
        pendingSourceId = getIntent().getStringExtra(EXTRA_SOURCE_ID);
        pendingAutoOpen = getIntent().getBooleanExtra(EXTRA_AUTO_OPEN,false);
        if (pendingSource == null) pendingSource = "";
        if (pendingSourceId == null) pendingSourceId = "";
        load();
    }

    // Safety net: if the activity leaves the foreground while a swipe-clear is
    // still inside its undo window (4s Snackbar timeout), push the
    // deferred clear to the server immediately so it is never silently undone
    @Override protected void onStop() {
        // Iterates a copy of the entries, and the map is cleared after the loop. Each clear is
        // sent quietly, and its callback drops the key from pendingClear when the response or the
        // error arrives.
        for (Map.Entry<String, JSONObject> e : new ArrayList<>(pendingClearItems.entrySet())) {
            String key = e.getKey();
            perform(e.getValue(), "clear", false, true, () -> pendingClear.remove(key));
        }
        pendingClearItems.clear();
        super.onStop();
    }

    /**
     * Every resume after the first reloads the list, so changes made on screens opened from here
     * show up on return.
     */
    @Override protected void onResume(){super.onResume(); if(firstResume){firstResume=false;return;} if(queue!=null)load();}
    private void load(){
        loader.setVisibility(View.VISIBLE);
        // On success, ApiErrorHandler may consume an error payload and stop processing. Otherwise
        // items is replaced and the unread count is taken from unread_count, or counted locally if
        // that field is missing, then cached. render, the pending auto-open and the one-time
        // auto-clean then run in that order.
        StringRequest r=new StringRequest(Request.Method.POST,AppConfig.DEVICE_NOTIFICATIONS_URL,res->{
            loader.setVisibility(View.GONE);
            try{JSONObject j=new JSONObject(res); if(ApiErrorHandler.handle(this,j))return;
                items=j.optJSONArray("notifications"); if(items==null)items=new JSONArray();
                int unread=j.optInt("unread_count",countUnread(items)); AppPreferences.setCachedUnreadCount(this,unread);
                lastUnread=unread; render(unread); handlePendingNotification(); autoCleanOld();
            }catch(Exception e){Toast.makeText(this,"Invalid response",Toast.LENGTH_SHORT).show();}
        },e->{loader.setVisibility(View.GONE);Toast.makeText(this,"API not live",Toast.LENGTH_SHORT).show();}){
            // Session auth parameters plus a fixed limit of 200 items per fetch.
            @Override protected Map<String,String> getParams(){Map<String,String>p=DeviceSession.authParams(NotificationsActivity.this);p.put("limit","200");return p;}
        }; queue.add(r);
    }
    private void handlePendingNotification(){
        if(!pendingAutoOpen||pendingSource.isEmpty()||pendingSourceId.isEmpty())return;
        JSONObject found=null;
        // Source defaults to device_notification and the source id falls back to id, the same
        // defaults perform sends. The source comparison ignores case, but the id must match
        // exactly.
        for(int i=0;i<items.length();i++){JSONObject item=items.optJSONObject(i);if(item==null)continue;String s=item.optString("source","device_notification"),id=item.optString("source_id",item.optString("id",""));if(pendingSource.equalsIgnoreCase(s)&&pendingSourceId.equals(id)){found=item;break;}}
        // The request is consumed even when no item matches, so later reloads never try to open it
        // again.
        pendingAutoOpen=false;pendingSource=""; pendingSourceId="";
        if(found==null)return;
        // An unread item is first marked read. openAfter makes perform open the item after the
        // server confirms.
        if(found.optBoolean("is_read",false))open(found);else performItem(found,"read",true);
    }

    // ====== Inbox UI ======
    private void render(int unread){
        // The whole list is rebuilt on each call, so any state change only needs another render
        // call.
        list.removeAllViews();
        title.setText(unread>0 ? "Notifications ("+unread+")" : "Notifications");
        NotificationHelper.cleanupSummaries(this);
        LinearLayout bar=new LinearLayout(this); bar.setOrientation(LinearLayout.HORIZONTAL);
        Button readAll=Ui.outlinedActionButton(this,"Mark all read");
        Button clearAll=Ui.warningActionButton(this,"Clear all");
        readAll.setEnabled(unread>0); readAll.setOnClickListener(v->performBulk("read_all"));
        clearAll.setEnabled(items.length()>0);
        clearAll.setOnClickListener(v->new AlertDialog.Builder(this).setTitle("Clear Notifications")
            .setMessage("এগুলো শুধু আপনার account থেকে লুকানো হবে। Admin বা অন্য merchant-এর notification delete হবে না।")
            .setPositiveButton("Clear all",(d,w)->performBulk("clear_all")).setNegativeButton("Cancel",null).show());
        for(Button b:new Button[]{readAll,clearAll}){LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1);p.setMargins(Ui.dp(this,2),0,Ui.dp(this,2),0);b.setLayoutParams(p);}
        bar.addView(readAll); bar.addView(clearAll); list.addView(bar);

        String filter=AppPreferences.notificationFilter(this);
        HorizontalScrollView scroller=new HorizontalScrollView(this);
        scroller.setHorizontalScrollBarEnabled(false);
        LinearLayout chips=new LinearLayout(this); chips.setOrientation(LinearLayout.HORIZONTAL);
        chips.setPadding(0,Ui.dp(this,8),0,Ui.dp(this,4));
        for(String[] f:FILTERS){
            int c=countFor(f[0]);
            // A chip is hidden when its category has no visible items, except for the all chip and
            // the currently selected chip, which stays so it can be switched off. Example: with
            // three items of category payment and filter all, only "All 3" and "Payment 3" are
            // drawn.
            if(c==0&&!"all".equals(f[0])&&!f[0].equals(filter))continue;
            boolean active=f[0].equals(filter);
            TextView t=Ui.text(this,f[1]+" "+c,12,active?Color.WHITE:Ui.GREEN_DARK,true);
            t.setPadding(Ui.dp(this,12),Ui.dp(this,6),Ui.dp(this,12),Ui.dp(this,6));
            t.setBackground(Ui.rounded(active?Ui.GREEN:Color.WHITE,Ui.GREEN,Ui.dp(this,16)));
            LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            p.rightMargin=Ui.dp(this,6); t.setLayoutParams(p);
            // Picking a chip saves the filter and redraws with the cached unread count, without a
            // network call.
            t.setOnClickListener(v->{AppPreferences.setNotificationFilter(this,f[0]);render(lastUnread);});
            chips.addView(t);
        }
        scroller.addView(chips); list.addView(scroller);

        int days=AppPreferences.notificationAutoCleanDays(this);
        // A value of zero or less means auto-clear is off.
        TextView hint=Ui.text(this,"← → সোয়াইপ করে Clear করুন  •  Auto-clear: "+(days<=0?"Off":days+" দিনের পুরনো read")+"  ⚙",11,Ui.MUTED,false);
        hint.setPadding(0,Ui.dp(this,2),0,Ui.dp(this,8));
        hint.setOnClickListener(v->autoCleanDialog());  // auto-clear settings are reachable from the hint text
        list.addView(hint);

        int shown=0;
        for(int i=0;i<items.length();i++){
            // Items waiting for a clear are skipped here and in countFor, so chip counts and
            // visible rows agree during the undo window.
            JSONObject item=items.optJSONObject(i); if(item==null||pendingClear.contains(notificationKey(item)))continue;
            if(!"all".equals(filter)&&!filter.equals(categoryOf(item)))continue;
            list.addView(card(item)); shown++;
        }
        if(shown==0){
            // The message depends on whether the whole list is empty or only the current filter
            // matches nothing.
            TextView e=Ui.text(this,items.length()==0?"No notification.":"এই ধরনের কোনো notification নেই।",14,Ui.MUTED,false);
            e.setPadding(0,Ui.dp(this,36),0,Ui.dp(this,36)); list.addView(e);
        }
    }
    private String categoryOf(JSONObject item){
        return NotificationHelper.category(item.optString("type"),item.optString("source"),item.optString("title"));
    }
    private int countFor(String filter){
        int c=0;
        for(int i=0;i<items.length();i++){
            JSONObject item=items.optJSONObject(i); if(item==null||pendingClear.contains(notificationKey(item)))continue;
            if("all".equals(filter)||filter.equals(categoryOf(item)))c++;
        }
        return c;
    }

    private LinearLayout card(JSONObject item){
        LinearLayout card=Ui.card(this); boolean read=item.optBoolean("is_read",false);
        LinearLayout head=new LinearLayout(this); head.setOrientation(LinearLayout.HORIZONTAL); head.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout texts=new LinearLayout(this); texts.setOrientation(LinearLayout.VERTICAL);
        texts.setLayoutParams(new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1));
        // Read items are drawn with a muted slate title.
        texts.addView(Ui.text(this,item.optString("title","Notification"),16,read?0xff475569:Ui.TEXT,true));
        texts.addView(Ui.text(this,NotificationHelper.groupLabel(categoryOf(item))+"  •  "+item.optString("created_at",""),11,0xff94a3b8,false));
        head.addView(texts); head.addView(Ui.badge(this,read?"Read":"Unread",!read)); card.addView(head);
        TextView body=Ui.text(this,item.optString("body",""),13,0xff475569,false);
        body.setPadding(0,Ui.dp(this,8),0,Ui.dp(this,8)); card.addView(body);
        LinearLayout actions=new LinearLayout(this); actions.setOrientation(LinearLayout.HORIZONTAL);
        Button readToggle=Ui.outlinedActionButton(this,read?"Mark unread":"Mark read");
        Button clear=Ui.warningActionButton(this,"Clear");
        // The lambda captures read as it was when the card was built. Each non-quiet action
        // reloads and re-renders, so the card is rebuilt with the new state.
        readToggle.setOnClickListener(v->performItem(item,read?"unread":"read",false));
        clear.setOnClickListener(v->clearWithUndo(item,card));
        actions.addView(readToggle); actions.addView(clear); card.addView(actions);
        // Tap marks an unread item as read, then opens the source screen (payment review, update or URL)
        card.setOnClickListener(v->{if(!read)performItem(item,"read",true);else open(item);});
        attachSwipe(card,item);
        return card;
    }

    private void attachSwipe(View card,JSONObject item){
        // Single-element arrays hold state the touch lambda can change: the raw position at
        // touch-down and whether this gesture has become a swipe.
        final float[] start=new float[2]; final boolean[] swiping={false};
        final int slop=ViewConfiguration.get(this).getScaledTouchSlop();
        card.setOnTouchListener((v,e)->{
            switch(e.getActionMasked()){
                // Returning false on touch-down leaves click handling in place when no swipe
                // follows.
                case MotionEvent.ACTION_DOWN:start[0]=e.getRawX();start[1]=e.getRawY();swiping[0]=false;return false;
                case MotionEvent.ACTION_MOVE:{
                    float dx=e.getRawX()-start[0],dy=e.getRawY()-start[1];
                    // A swipe starts only when horizontal travel exceeds twice the touch slop and
                    // 1.5 times the vertical travel, so vertical scrolling still works. Example
                    // with a slop of 8 px: dx 20 and dy 10 starts a swipe (20 > 16 and 20 > 15),
                    // but dx 20 and dy 14 does not (20 < 21). The parent is then told not to
                    // intercept.
                    if(!swiping[0]&&Math.abs(dx)>slop*2&&Math.abs(dx)>Math.abs(dy)*1.5f){
                        swiping[0]=true;v.getParent().requestDisallowInterceptTouchEvent(true);v.setPressed(false);
                    }
                    // The card fades with distance, with alpha floored at 0.25. Example: on a 1000
                    // px wide card, dx 600 gives 1 - 600/1200 = 0.5.
                    if(swiping[0]){v.setTranslationX(dx);v.setAlpha(Math.max(0.25f,1f-Math.abs(dx)/(v.getWidth()*1.2f)));return true;}
                    return false;
                }
                case MotionEvent.ACTION_UP:case MotionEvent.ACTION_CANCEL:{
                    if(!swiping[0])return false; swiping[0]=false;
                    float dx=e.getRawX()-start[0];
                    // A release past 35 percent of the width (350 px on a 1000 px card) slides the
                    // card off in the swipe direction and then clears it. A shorter release, or a
                    // cancel, springs it back.
                    if(e.getActionMasked()==MotionEvent.ACTION_UP&&Math.abs(dx)>v.getWidth()*0.35f){
                        v.animate().translationX(Math.signum(dx)*v.getWidth()).alpha(0f).setDuration(160)
                            .withEndAction(()->clearWithUndo(item,v)).start();
                    }else v.animate().translationX(0).alpha(1f).setDuration(160).start();
                    return true;
                }
            }
            return false;
        });
    }

    private void clearWithUndo(JSONObject item,View card){
        String key=notificationKey(item);
        // A second swipe or button press for a key that is already pending is ignored.
        if(pendingClear.contains(key))return;
        // The row disappears because render skips keys in pendingClear. The system notification is
        // cancelled right away as well.
        pendingClear.add(key); pendingClearItems.put(key,item); NotificationHelper.cancel(this,key); render(lastUnread);
        Snackbar bar=Snackbar.make(list,"Notification cleared",4000);
        bar.setAction("Undo",v->{pendingClear.remove(key);pendingClearItems.remove(key);render(lastUnread);});
        bar.addCallback(new Snackbar.Callback(){
            @Override public void onDismissed(Snackbar s,int event){
                // Undo has already restored the item, so nothing is sent.
                if(event==Snackbar.Callback.DISMISS_EVENT_ACTION)return;
                // Any other dismissal sends a quiet clear. On success the item is removed locally
                // and the list redrawn, and in every case the key leaves pendingClear.
                if(!pendingClearItems.containsKey(key))return; // already committed early (e.g. app stopped)
                pendingClearItems.remove(key);
                perform(item,"clear",false,true,()->pendingClear.remove(key));
            }
        });
        bar.getView().setTranslationY(-Ui.dp(this,74));
        bar.show();
    }

    // ====== Auto-clear (READ notifications older than N days) ======
    private void autoCleanOld(){
        if(autoCleanDone)return; autoCleanDone=true;
        int days=AppPreferences.notificationAutoCleanDays(this); if(days<=0)return;
        // Worked example: 30 days gives 30 × 86,400,000 = 2,592,000,000 ms before now, and read
        // items created at or before that moment are cleared. The long literal keeps the
        // multiplication in long arithmetic.
        long cutoff=System.currentTimeMillis()-days*86400000L; int sent=0;
        // at most 25 clears per pass
        for(int i=0;i<items.length()&&sent<25;i++){
            JSONObject item=items.optJSONObject(i); if(item==null||!item.optBoolean("is_read",false))continue;
            // Items that are unread or have no parseable date are never auto-cleared.
            Date d=parseDate(item.optString("created_at","")); if(d==null||d.getTime()>cutoff)continue;
            // Each clear is quiet with no callback, and each success re-renders from the trimmed
            // local list.
            perform(item,"clear",false,true,null); sent++;
        }
    }
    private void autoCleanDialog(){
        String[] labels={"Off","7 দিন","15 দিন","30 দিন (default)","60 দিন","90 দিন"};
        int[] vals={0,7,15,30,60,90};
        // idx stays 3 (the 30-day entry) when the saved value is not one of the offered values.
        int cur=AppPreferences.notificationAutoCleanDays(this),idx=3;
        for(int i=0;i<vals.length;i++)if(vals[i]==cur)idx=i;
        new AlertDialog.Builder(this).setTitle("পুরনো read notification auto-clear")
            .setSingleChoiceItems(labels,idx,(d,w)->{
                AppPreferences.setNotificationAutoCleanDays(this,vals[w]);d.dismiss();
                // Resetting autoCleanDone lets a new setting apply at once to the list already
                // loaded.
                autoCleanDone=false; autoCleanOld(); render(lastUnread);
            }).setNegativeButton("Close",null).show();
    }
    private static Date parseDate(String raw){
        // Strings shorter than 10 characters cannot hold a yyyy-MM-dd date. Longer input is cut to
        // 19 characters, dropping anything after the seconds, and the patterns are tried in order
        // until one parses. Parsing uses the device's default time zone.
        if(raw==null||raw.length()<10)return null;
        String[] pats={"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd'T'HH:mm:ss","yyyy-MM-dd"};
        for(String p:pats){try{return new SimpleDateFormat(p,Locale.US).parse(raw.length()>19?raw.substring(0,19):raw);}catch(Exception ignored){}}
        return null;
    }

    private void performBulk(String action){perform(null,action,false);}
    private void performItem(JSONObject item,String action,boolean openAfter){perform(item,action,openAfter);}
    private void perform(JSONObject item,String action,boolean openAfter){perform(item,action,openAfter,false,null);}
    /**
     * Non-quiet calls show the loader and reload the list afterwards. Quiet calls patch items
     * locally and redraw. onDone runs first in both the success and error handlers, before the
     * response is parsed.
     */
    private void perform(JSONObject item,String action,boolean openAfter,boolean quiet,Runnable onDone){
        if(!quiet)loader.setVisibility(View.VISIBLE);
        StringRequest r=new StringRequest(Request.Method.POST,AppConfig.DEVICE_NOTIFICATION_ACTION_URL,res->{
            loader.setVisibility(View.GONE); if(onDone!=null)onDone.run();
            try{JSONObject j=new JSONObject(res); if(ApiErrorHandler.handle(this,j))return;
                if(quiet){
                    // The quiet path removes the item from items and cancels its system
                    // notification. The unread count comes from the response or keeps its previous
                    // value. The redraw is skipped while the activity is finishing.
                    if(item!=null){NotificationHelper.cancel(this,notificationKey(item));removeLocal(notificationKey(item));}
                    lastUnread=j.optInt("unread_count",lastUnread); AppPreferences.setCachedUnreadCount(this,lastUnread);
                    if(!isFinishing())render(lastUnread);
                    return;
                }
                // Single read or clear actions cancel that item's system notification, and bulk
                // actions cancel the notifications of every loaded item. The cached unread count
                // falls back to 0 when the field is missing.
                if(item!=null&&("read".equals(action)||"clear".equals(action)))NotificationHelper.cancel(this,notificationKey(item));
                else if("read_all".equals(action)||"clear_all".equals(action)) for(int i=0;i<items.length();i++){JSONObject x=items.optJSONObject(i);if(x!=null)NotificationHelper.cancel(this,notificationKey(x));}
                AppPreferences.setCachedUnreadCount(this,j.optInt("unread_count",0));
                if(openAfter&&item!=null)open(item);
                load();
            }catch(Exception e){Toast.makeText(this,"Invalid notification response",Toast.LENGTH_SHORT).show();}
        },e->{loader.setVisibility(View.GONE);if(onDone!=null)onDone.run();Toast.makeText(this,"Notification update failed",Toast.LENGTH_SHORT).show();
            if(quiet&&!isFinishing())render(lastUnread); // undo optimistic removal on failure
        }){
            @Override protected Map<String,String> getParams(){
                Map<String,String>p=DeviceSession.authParams(NotificationsActivity.this);
                p.put("action",action);
                // Bulk actions send no source fields. The server gets only the action name and the
                // auth parameters.
                if(item!=null){p.put("source",item.optString("source","device_notification"));p.put("source_id",item.optString("source_id",item.optString("id","")));}
                return p;
            }
        }; queue.add(r);
    }
    private void removeLocal(String notificationKey){
        JSONArray kept=new JSONArray();
        // Builds a new array holding every item whose key differs from the given key.
        for(int i=0;i<items.length();i++){JSONObject x=items.optJSONObject(i);if(x!=null&&!notificationKey.equals(notificationKey(x)))kept.put(x);}
        items=kept;
    }
    /**
     * notification_key wins when present. Otherwise the key is source:source_id, with source
     * defaulting to "notification" and source_id falling back to id. Example: source
     * payment_review with source_id 42 gives "payment_review:42".
     */
    private String notificationKey(JSONObject x){return x.optString("notification_key",x.optString("source","notification")+":"+x.optString("source_id",x.optString("id","")));}
    private void open(JSONObject item){
        // A payment_review item opens the review list with review_id, or else the numeric
        // source_id (0 when it is not a number). An app_update type opens the update screen.
        // Anything else opens action_url in the web portal, and an item with no URL does nothing.
        String source=item.optString("source",""); if("payment_review".equals(source)){Intent i=new Intent(this,ReviewListActivity.class);i.putExtra("open_review_id",item.optInt("review_id",parseInt(item.optString("source_id","0"))));startActivity(i);return;}
        if("app_update".equals(item.optString("type"))){startActivity(new Intent(this,UpdateAppActivity.class));return;}
        String url=item.optString("action_url",""); if(!url.isEmpty()){Intent i=new Intent(this,WebPortalActivity.class);i.putExtra("title",item.optString("title","Notification"));i.putExtra("url",url);startActivity(i);}
    }
    /**
     * Counts non-null items whose is_read is false or missing. It is used only when the response
     * lacks unread_count.
     */
    private int countUnread(JSONArray a){int c=0;for(int i=0;i<a.length();i++){JSONObject x=a.optJSONObject(i);if(x!=null&&!x.optBoolean("is_read",false))c++;}return c;}
    /**
     * Returns 0 for null or non-numeric input instead of throwing.
     */
    private int parseInt(String s){try{return Integer.parseInt(s);}catch(Exception e){return 0;}}
}

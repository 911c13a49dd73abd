/*
 * Shows a device's transactions, fetched by a POST request, and filters them on screen. Date range
 * and brand choices are sent to the server, so changing either one calls load() again. The status
 * spinner and the search text only re-run render() over the array already fetched. load() stores
 * the reply, rebuilds the brand spinner and then calls render(), which rebuilds every row plus a
 * summary card. openStatement() passes the same filters to a web page opened in another activity.
 */
package bd.greenpay.reader;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionsActivity extends AppCompatActivity {
    /**
     * Spinner position minus one is the server status code, so "All" gives -1 (no filter),
     * "Pending" gives 0 and "Completed" gives 2. Code 2 is the value render() counts as completed.
     */
    private static final String[] STATUSES=new String[]{"All","Pending","Initiated","Completed","Cancelled","Review Pending","Rejected","Refund Marked","Failed","Expired"};
    private LinearLayout list; private ProgressBar loader; private EditText search; private Spinner statusFilter,brandFilter; private Button fromButton,toButton; private RequestQueue queue;
    /**
     * transactions starts empty so render() can run before the first reply arrives. load() turns
     * missing fields back into empty objects, so these stay non-null.
     */
    private JSONArray transactions=new JSONArray(); private JSONObject summary=new JSONObject(); private boolean truncated=false;
    /**
     * Dates are kept as yyyy-MM-dd text, and empty means no bound. The fixed width lets pickDate
     * order them by string comparison and split them by substring.
     */
    private String dateFrom="",dateTo="";
    /**
     * brandIds lines up index by index with the brand spinner entries, and index 0 holds 0 for
     * "All Brands". A selectedBrandId of 0 sends no brand filter. brandSpinnerReady mutes the
     * selection callback while setupBrands swaps the adapter.
     */
    private final List<Integer> brandIds=new ArrayList<>(); private boolean brandSpinnerReady=false; private int selectedBrandId=0;
    @Override protected void onCreate(Bundle savedInstanceState){super.onCreate(savedInstanceState);setContentView(R.layout.activity_search_list);PersistentNavigation.attach(this,PersistentNavigation.Destination.NONE);
        ((TextView)findViewById(R.id.searchListTitle)).setText("Transactions");findViewById(R.id.searchListBack).setOnClickListener(v->finish());findViewById(R.id.searchListRefresh).setOnClickListener(v->load());
        list=findViewById(R.id.searchListContainer);loader=findViewById(R.id.searchListLoader);search=findViewById(R.id.searchInput);search.setHint("Search TxnID, mobile, amount, brand or customer");statusFilter=findViewById(R.id.filterSpinner);queue=Volley.newRequestQueue(this);
        statusFilter.setAdapter(new ArrayAdapter<>(this,android.R.layout.simple_spinner_dropdown_item,STATUSES));statusFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){public void onItemSelected(AdapterView<?> p,View v,int pos,long id){render();}public void onNothingSelected(AdapterView<?> p){}});
        search.addTextChangedListener(new TextWatcher(){public void beforeTextChanged(CharSequence s,int a,int c,int d){}public void onTextChanged(CharSequence s,int a,int bb,int c){render();}public void afterTextChanged(Editable s){}});
        // buildFilterBar creates the date buttons and brand spinner that updateDateLabels and
        // setupBrands use, so it must run before load() can deliver a reply.
        buildFilterBar();load();}
    /** Pending requests are cancelled, so no late reply reaches the closed screen, and the queue's threads end. */
    @Override protected void onDestroy(){queue.cancelAll(r->true);queue.stop();super.onDestroy();}
    /**
     * Adds three rows to the search field's parent, in order: date buttons, a brand spinner hidden
     * until brands arrive, and clear/statement actions.
     */
    private void buildFilterBar(){ViewGroup p=(ViewGroup)search.getParent();
        LinearLayout d=new LinearLayout(this);d.setOrientation(LinearLayout.HORIZONTAL);d.setPadding(0,Ui.dp(this,7),0,0);fromButton=Ui.outlinedActionButton(this,"From: সব");toButton=Ui.outlinedActionButton(this,"To: সব");fromButton.setOnClickListener(v->pickDate(true));toButton.setOnClickListener(v->pickDate(false));d.addView(fromButton,weight(1,0,3));d.addView(toButton,weight(1,3,0));p.addView(d);
        brandFilter=new Spinner(this);brandFilter.setBackgroundResource(R.drawable.card_list_item);brandFilter.setPadding(Ui.dp(this,10),0,Ui.dp(this,10),0);LinearLayout.LayoutParams bp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,Ui.dp(this,44));bp.topMargin=Ui.dp(this,7);brandFilter.setVisibility(View.GONE);p.addView(brandFilter,bp);
        // Positions past brandIds fall back to 0. A reload happens only when the id really
        // changes, so reselecting the same brand sends nothing.
        brandFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){public void onItemSelected(AdapterView<?> parent,View view,int pos,long id){if(!brandSpinnerReady)return;int newId=pos<brandIds.size()?brandIds.get(pos):0;if(newId!=selectedBrandId){selectedBrandId=newId;load();}}public void onNothingSelected(AdapterView<?> parent){}});
        // Clear resets dates and brand before its single load(). The brand setSelection(0) may
        // still fire the callback, but newId 0 then equals selectedBrandId 0, so no second request
        // goes out.
        LinearLayout a=new LinearLayout(this);a.setOrientation(LinearLayout.HORIZONTAL);a.setPadding(0,Ui.dp(this,7),0,0);Button clr=Ui.outlinedActionButton(this,"Filter মুছুন");Button pdf=Ui.actionButton(this,"🖨 Statement");clr.setOnClickListener(v->{dateFrom="";dateTo="";selectedBrandId=0;if(brandFilter.getAdapter()!=null&&brandFilter.getAdapter().getCount()>0)brandFilter.setSelection(0);statusFilter.setSelection(0);updateDateLabels();load();});pdf.setOnClickListener(v->openStatement());a.addView(clr,weight(1,0,3));a.addView(pdf,weight(1,3,0));p.addView(a);}
    /**
     * Zero width with a weight splits the row by weight. Margins are given in dp: weight(1,0,3)
     * beside weight(1,3,0) leaves a 6dp gap between two equal halves.
     */
    private LinearLayout.LayoutParams weight(float w,int l,int r){LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,w);lp.setMargins(Ui.dp(this,l),0,Ui.dp(this,r),0);return lp;}
    /**
     * The picker opens on the stored date if one is set, otherwise on today; a parse failure also
     * leaves today. Calendar months are 0-based, hence -1 here and m+1 in the callback. If From
     * ends up later than To, the two are swapped so the range stays ordered. The neutral button
     * clears only the bound being edited.
     */
    private void pickDate(final boolean from){Calendar c=Calendar.getInstance();String cur=from?dateFrom:dateTo;if(cur.length()==10){try{c.set(Integer.parseInt(cur.substring(0,4)),Integer.parseInt(cur.substring(5,7))-1,Integer.parseInt(cur.substring(8,10)));}catch(Exception ignored){}}DatePickerDialog dp=new DatePickerDialog(this,(v,y,m,dd)->{String val=String.format(Locale.US,"%04d-%02d-%02d",y,m+1,dd);if(from)dateFrom=val;else dateTo=val;if(!dateFrom.isEmpty()&&!dateTo.isEmpty()&&dateFrom.compareTo(dateTo)>0){String t=dateFrom;dateFrom=dateTo;dateTo=t;}updateDateLabels();load();},c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));dp.setButton(DatePickerDialog.BUTTON_NEUTRAL,"সব",(d,w)->{if(from)dateFrom="";else dateTo="";updateDateLabels();load();});dp.show();}
    /**
     * pretty reads the day through parseInt, so "05" shows as 5, and month "03" picks m[2], "Mar".
     * Any parse or index failure returns the input unchanged.
     */
    private void updateDateLabels(){fromButton.setText("From: "+(dateFrom.isEmpty()?"সব":pretty(dateFrom)));toButton.setText("To: "+(dateTo.isEmpty()?"সব":pretty(dateTo)));}private static String pretty(String date){String[] m={"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};try{return Integer.parseInt(date.substring(8,10))+" "+m[Integer.parseInt(date.substring(5,7))-1]+" "+date.substring(0,4);}catch(Exception e){return date;}}
    /**
     * An empty or missing list hides the spinner. A rebuild is skipped when the entry count
     * already equals brands plus the "All" entry. Non-object entries are skipped, and the current
     * brand stays selected. Readiness is set only in a posted task, after the selection events
     * caused by the new adapter.
     */
    private void setupBrands(JSONArray arr){if(arr==null||arr.length()==0){brandFilter.setVisibility(View.GONE);return;}if(brandSpinnerReady&&brandIds.size()==arr.length()+1)return;brandIds.clear();List<String> labels=new ArrayList<>();brandIds.add(0);labels.add("All Brands");int selectIndex=0;for(int i=0;i<arr.length();i++){JSONObject b=arr.optJSONObject(i);if(b==null)continue;brandIds.add(b.optInt("id",0));labels.add(b.optString("name","Brand"));if(b.optInt("id",0)==selectedBrandId)selectIndex=brandIds.size()-1;}brandSpinnerReady=false;brandFilter.setAdapter(new ArrayAdapter<>(this,android.R.layout.simple_spinner_dropdown_item,labels));brandFilter.setSelection(selectIndex,false);brandFilter.setVisibility(View.VISIBLE);brandFilter.post(()->brandSpinnerReady=true);}
    /**
     * The loader is hidden on both success and failure. ApiErrorHandler returning true stops
     * processing. getParams runs when the request is sent, so it reads the filter fields current
     * at that moment. The 500 limit matches the truncation notice shown by render().
     */
    private void load(){loader.setVisibility(View.VISIBLE);StringRequest r=new StringRequest(Request.Method.POST,AppConfig.DEVICE_TRANSACTIONS_URL,resp->{loader.setVisibility(View.GONE);try{JSONObject j=new JSONObject(resp);if(ApiErrorHandler.handle(this,j))return;PaymentLogoStore.saveFromApi(this,j.optJSONArray("payment_methods"));transactions=j.optJSONArray("transactions");if(transactions==null)transactions=new JSONArray();summary=j.optJSONObject("summary");if(summary==null)summary=new JSONObject();truncated=j.optBoolean("truncated",false);setupBrands(j.optJSONArray("brands"));render();}catch(Exception e){Toast.makeText(this,"Invalid response",Toast.LENGTH_SHORT).show();}},e->{loader.setVisibility(View.GONE);Toast.makeText(this,"API not live",Toast.LENGTH_SHORT).show();}){@Override protected Map<String,String> getParams(){Map<String,String>p=DeviceSession.authParams(TransactionsActivity.this);p.put("limit","500");if(!dateFrom.isEmpty())p.put("date_from",dateFrom);if(!dateTo.isEmpty())p.put("date_to",dateTo);if(selectedBrandId>0)p.put("brand_id",String.valueOf(selectedBrandId));return p;}};queue.add(r);}
    /**
     * Lowercasing with Locale.ROOT keeps matching the same whatever the device language is.
     */
    private void render(){if(list==null)return;list.removeAllViews();String q=search.getText().toString().trim().toLowerCase(Locale.ROOT);int status=statusFilter.getSelectedItemPosition()-1;int count=0,completedCount=0;double complete=0,other=0;List<JSONObject>rows=new ArrayList<>();
        // The query is matched as a substring of one lowercased string joining several fields. A
        // matching row with status 2 and amount "1,250.00" adds 1250.0 to the completed total;
        // every other status adds to other.
        for(int i=0;i<transactions.length();i++){JSONObject t=transactions.optJSONObject(i);if(t==null||(status>=0&&t.optInt("status",-1)!=status))continue;String s=(t.optString("method")+" "+t.optString("amount")+" "+t.optString("payer_number")+" "+t.optString("txn_id")+" "+t.optString("status_label")+" "+t.optString("brand_name")+" "+t.optString("customer_name")+" "+t.optString("customer_email")).toLowerCase(Locale.ROOT);if(!q.isEmpty()&&!s.contains(q))continue;rows.add(t);double a=parse(t.optString("amount","0"));if(t.optInt("status",-1)==2){complete+=a;completedCount++;}else other+=a;}
        // Summary totals cover only the rows that pass the current filters, not the whole fetched
        // array.
        list.addView(summaryCard(rows.size(),completedCount,complete,other));if(truncated)list.addView(Ui.text(this,"সর্বশেষ ৫০০টি transaction দেখানো হচ্ছে। পুরনোগুলো দেখতে তারিখ বেছে নিন।",11.5f,0xffb45309,false));
        for(JSONObject t:rows){list.addView(card(t));count++;}if(count==0)list.addView(Ui.text(this,"No matching transaction.",14,Ui.MUTED,false));}
    /**
     * Commas are stripped before parsing, and unparsable text counts as 0, so one bad amount does
     * not abort the totals.
     */
    private static double parse(String v){try{return Double.parseDouble(v.replace(",",""));}catch(Exception e){return 0;}}
    /**
     * An empty bound is shown by its fallback word. The third column gets weight 0.7, so it is
     * narrower than the two money columns.
     */
    private View summaryCard(int total,int completed,double completedBdt,double other){LinearLayout p=Ui.card(this);p.setBackground(Ui.rounded(0xffecf9f1,0xff9fd8b3,Ui.dp(this,14)));String range=(dateFrom.isEmpty()?"শুরু":pretty(dateFrom))+" — "+(dateTo.isEmpty()?"আজ":pretty(dateTo));p.addView(Ui.text(this,range,12,Ui.MUTED,true));LinearLayout row=new LinearLayout(this);row.setOrientation(LinearLayout.HORIZONTAL);row.setPadding(0,Ui.dp(this,6),0,0);row.addView(stat("Completed ("+completed+")",money(completedBdt),Ui.GREEN_DARK),weight(1,0,4));row.addView(stat("Not credited",money(other),0xffb45309),weight(1,4,4));row.addView(stat("মোট",total+"টি",Ui.TEXT),weight(.7f,4,0));p.addView(row);return p;}
    private View stat(String title,String value,int color){LinearLayout p=new LinearLayout(this);p.setOrientation(LinearLayout.VERTICAL);p.addView(Ui.text(this,title,10.5f,Ui.MUTED,false));p.addView(Ui.text(this,value,16,color,true));return p;}
    /**
     * Locale.US fixes comma grouping and a dot decimal, e.g. 1250.5 becomes "৳1,250.50".
     */
    private static String money(double v){return "৳"+String.format(Locale.US,"%,.2f",v);}
    /**
     * The badge is styled as a warning for any label other than "Completed", compared
     * case-insensitively. The customer line appears when either name or email is non-empty.
     * Tapping the card opens showDetails.
     */
    private LinearLayout card(final JSONObject t){LinearLayout p=Ui.card(this);LinearLayout row=new LinearLayout(this);row.setOrientation(LinearLayout.HORIZONTAL);String method=PaymentMethodFormatter.label(t),key=PaymentMethodFormatter.key(t);row.addView(Ui.methodIcon(this,key));LinearLayout left=new LinearLayout(this);left.setOrientation(LinearLayout.VERTICAL);left.setLayoutParams(new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1));left.addView(Ui.text(this,method+"    ৳"+t.optString("amount","0.00"),16,Ui.TEXT,true));LinearLayout brand=Ui.brandChip(this,t);if(brand!=null)left.addView(brand);String customer=t.optString("customer_name","").trim(),email=t.optString("customer_email","").trim();if(!customer.isEmpty()||!email.isEmpty())left.addView(Ui.text(this,(customer+(email.isEmpty()?"":"  •  "+email)).trim(),11.5f,Ui.TEXT,false));left.addView(Ui.text(this,"From: "+t.optString("payer_number","-")+"  •  TxnID: "+t.optString("txn_id","-"),12,Ui.MUTED,false));left.addView(Ui.text(this,t.optString("created_at","-"),11,0xff94a3b8,false));row.addView(left);String st=t.optString("status_label","Unknown");boolean warn=!"Completed".equalsIgnoreCase(st);TextView badge=Ui.badge(this,st,warn);badge.setGravity(Gravity.CENTER);row.addView(badge);p.addView(row);p.setOnClickListener(v->showDetails(t));return p;}
    /**
     * Empty brand, customer and email values are shown as "-". The positive button copies the
     * TxnID.
     */
    private void showDetails(JSONObject t){String msg="Brand: "+(t.optString("brand_name","").isEmpty()?"-":t.optString("brand_name"))+"\nMethod: "+PaymentMethodFormatter.label(t)+"\nAmount: ৳"+t.optString("amount","0.00")+"\nCustomer: "+(t.optString("customer_name","").isEmpty()?"-":t.optString("customer_name"))+"\nEmail: "+(t.optString("customer_email","").isEmpty()?"-":t.optString("customer_email"))+"\nPayer: "+t.optString("payer_number","-")+"\nTxnID: "+t.optString("txn_id","-")+"\nStatus: "+t.optString("status_label","-")+"\nCreated: "+t.optString("created_at","-")+"\nVerified: "+t.optString("verified_at","-");new AlertDialog.Builder(this).setTitle("Transaction Details").setMessage(msg).setPositiveButton("Copy TxnID",(d,w)->Ui.copy(this,"TxnID",t.optString("txn_id",""))).setNegativeButton("Close",null).show();}
    /**
     * Sends the same date, brand and status filters as query parameters, with status using the
     * same position-minus-one code. The URL and a title go to WebPortalActivity as extras.
     */
    private void openStatement(){Uri.Builder b=Uri.parse(AppConfig.MERCHANT_BASE_URL + "/user/transactions/statement").buildUpon();if(!dateFrom.isEmpty())b.appendQueryParameter("date_from",dateFrom);if(!dateTo.isEmpty())b.appendQueryParameter("date_to",dateTo);if(selectedBrandId>0)b.appendQueryParameter("brand_id",String.valueOf(selectedBrandId));int s=statusFilter.getSelectedItemPosition()-1;if(s>=0)b.appendQueryParameter("status",String.valueOf(s));Intent i=new Intent(this,WebPortalActivity.class);i.putExtra("title","Transaction Statement");i.putExtra("url",b.build().toString());startActivity(i);Toast.makeText(this,"Statement খুললে উপরের \"Print / Save PDF\" চাপুন",Toast.LENGTH_LONG).show();}
}

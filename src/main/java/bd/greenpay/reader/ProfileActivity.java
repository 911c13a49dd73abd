/*
 * Shows the logged-in merchant's stored session details and the app build version, with a back
 * action and a link to the web profile. An empty merchant name shows "GreenPay Merchant" and an
 * empty merchant ID shows "-".
 */
package bd.greenpay.reader;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ProfileActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // NONE matches no tab, so the bottom bar appears with nothing highlighted.
        PersistentNavigation.attach(this, PersistentNavigation.Destination.NONE);
        findViewById(R.id.profileBack).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.profileName)).setText(DeviceSession.getMerchantName(this).isEmpty() ? "GreenPay Merchant" : DeviceSession.getMerchantName(this));
        ((TextView) findViewById(R.id.profileEmail)).setText("Email: " + DeviceSession.getEmail(this));
        ((TextView) findViewById(R.id.profileMerchantId)).setText("Merchant ID: " + (DeviceSession.getMerchantId(this).isEmpty() ? "-" : DeviceSession.getMerchantId(this)));
        ((TextView) findViewById(R.id.profileDeviceId)).setText("Device ID: " + DeviceSession.getDeviceId(this));
        ((TextView) findViewById(R.id.profileVersion)).setText("App Version: " + BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")");
        // Opens the web portal with the same title and url extras the Pay Link tab uses, here
        // pointing at the profile page.
        findViewById(R.id.profileLiveSite).setOnClickListener(v -> {
            Intent i = new Intent(this, WebPortalActivity.class);
            i.putExtra("title", "Merchant Profile");
            i.putExtra("url", AppConfig.PROFILE_URL);
            startActivity(i);
        });
    }
}

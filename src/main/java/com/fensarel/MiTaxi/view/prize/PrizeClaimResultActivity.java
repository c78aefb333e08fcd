/*
 * Shows a won prize: an image loaded by Picasso from the "url" extra and the "name" extra followed
 * by "  WON". Each is skipped when its extra is missing or empty. A navigation layout opens a maps
 * URL through ACTION_VIEW, and close finishes the activity.
 */
package com.fensarel.MiTaxi.view.prize;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.view.AppController;
import com.squareup.picasso.Picasso;

public class PrizeClaimResultActivity extends Activity {

    private TextView close;
    private LinearLayout navigateLAY;
    private String prize_url, prize_name;
    private ImageView prize_im_view;
    private TextView prize_text;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.getInstance().setFragmentName(null);
        setContentView(R.layout.activity_prize_result);
        Bundle extras = getIntent().getExtras();

        // With no extras both fields stay null, so neither the image nor the text is set.
        if (extras != null) {
            prize_url = extras.getString("url");
            prize_name = extras.getString("name");
        }

        navigateLAY = (LinearLayout)findViewById(R.id.naviate_lay);
        navigateLAY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is built from a fixed destination and a key string resource, joined
                // unencoded into the daddr and key query parameters.
                String url = "http://maps.google.com/maps?daddr="+"100 Sample Road, Exampleville, XX 00000"+"&key="+getString(R.string.com_google_android_geo_SERVER_KEY);

                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse(url));
                startActivity(intent);
            }
        });
        prize_im_view = (ImageView)findViewById(R.id.prize_image_view);
        // Picasso loads the image asynchronously into the view.
        if(prize_url != null && prize_url.length()>0)
            Picasso.with(this).load(prize_url).into(prize_im_view);

        prize_text = (TextView)findViewById(R.id.prize_text);
        if(prize_name != null && prize_name.length()>0)
            prize_text.setText(prize_name + "  WON");
        close = (TextView)findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().setFragmentName(null);
    }
}

/*
 * A dialog offers three ways to reach one fixed contact: phone, email or WhatsApp. onCreateView
 * inflates the layout, sets a header icon, fills the list through ImageAdapter from the parallel
 * label and icon arrays, and animates the rows in from the left. The click listener picks an
 * intent by row position and fills it with the stored email or phone number.
 */
package com.jaltevik.tws;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.net.URLEncoder;
import java.util.List;

public class fragPhonEmail extends DialogFragment
{

    ListView mContactList;
    ImageView iv_icon;
    /**
     * Icons are in row order, and entry k pairs with web[k]. The click handler treats position 0
     * as phone, 1 as email and 2 as WhatsApp, so reordering either array means changing the
     * handler too.
     */
    int[] imageId = {R.drawable.callred, R.drawable.emailsend,R.drawable.whatsapp};
    
            String[] web = {
        "اتصال هاتفى",
        "ارسال بريد الكترونى",
        "واتساب"
       };
    List<String> list ;

    String email = "contact@mail.example";
    String phonenum = "+201000000000";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragcontact,container,true);
        // Get ListView object from xml
            mContactList = v.findViewById(R.id.listView1);
        iv_icon=v.findViewById(R.id.imageView1);
        iv_icon.setImageResource(R.drawable.telephoneeeheadd);

        ImageAdapter adapter = new
                ImageAdapter(getActivity(), web, imageId);

        LayoutAnimationController animation =  AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.fromleft);
        mContactList.setLayoutAnimation(animation);
        mContactList.deferNotifyDataSetChanged();

        // Setting ListView adapter
        mContactList.setAdapter(adapter);

        mContactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


// i is the tapped row position; the three checks are separate ifs, and any position outside 0 to 2
// does nothing.
if(i==0)
{
    dialContactPhone(phonenum);
}


                if(i==1){
                    // ACTION_SENDTO with a mailto URI limits the choice to apps that handle mail;
                    // only the subject is prefilled.
                    Intent Email = new Intent(
                            Intent.ACTION_SENDTO, Uri.parse("mailto:"
                            + email));
                    Email.putExtra(Intent.EXTRA_SUBJECT,
                            "مرسل عبر تطبيق X-Team: ");

                    // Without a mail app nothing starts, as for WhatsApp below.
                    if (Email.resolveActivity(MainActivity.packageManager) != null) {
                        startActivity(Email);
                    }
                }


                //WhatsApp
                if(i==2) {
                    // Pinning the package to com.whatsapp opens the api.whatsapp.com link in that
                    // app with msg prefilled; URLEncoder turns the Arabic text into percent
                    // escapes, with spaces written as plus signs.
                    Intent sendIntent = new Intent("android.intent.action.VIEW");
                    String msg = "مرسل عبر تطبيق X-Team:";
                    // The try is needed because URLEncoder.encode with a charset name declares
                    // UnsupportedEncodingException; on any failure it only prints a stack trace
                    // and no app opens.
                    try {
                        String PACKAGE_NAME = "com.whatsapp";
                        String url = "https://api.whatsapp.com/send?phone=" + phonenum + "&text=" + URLEncoder.encode(msg, "UTF-8");
                        sendIntent.setPackage(PACKAGE_NAME);
                        sendIntent.setData(Uri.parse(url));
                        if (sendIntent.resolveActivity(MainActivity.packageManager) != null) {
                            startActivity(sendIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });





        return  v;


    }



    private void dialContactPhone(final String phoneNumber) {
        // ACTION_DIAL only fills in the dialer; the user still places the call. A device with no
        // dialer starts nothing.
        Intent dial = new Intent(Intent.ACTION_DIAL,
                Uri.fromParts("tel", phoneNumber, null));
        if (dial.resolveActivity(MainActivity.packageManager) != null) {
            startActivity(dial);
        }
    }
}

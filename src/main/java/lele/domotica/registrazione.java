/*
 * Registration screen: it validates the account fields, optionally requires SMS credentials, posts
 * everything as a form to the server's registra.php and reads a JSON reply with status and msg. On
 * success it opens the menu activity with the email and password as extras and ends the process.
 * The sms field is state shared between listeners: the two radio buttons set it and enable or
 * disable the SMS fields, and the register handler reads it. Other buttons clear the form, open
 * the login, web site or guide screens, or quit.
 */
package lele.domotica;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class registrazione extends Activity {

  Intent intent;
  /**
   * Holds "si" or "no"; it is sent as the sms form value and decides whether the SMS fields must
   * be filled in.
   */
  String sms;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.registrazione);

    // One builder serves every dialog here, including the exit prompt, so each use sets its own
    // title, message and OK action before create().
    final AlertDialog.Builder miaAlert = new AlertDialog.Builder(this);

    final EditText email = findViewById(R.id.email);
    final EditText nick = findViewById(R.id.nick);
    final EditText password = findViewById(R.id.password);
    final EditText cpassword = findViewById(R.id.conferma_password);
    
    final EditText email_sms = findViewById(R.id.email_sms);
    final EditText password_sms = findViewById(R.id.password_sms);
    
    final Button registra = findViewById(R.id.registra);
    final Button reset = findViewById(R.id.reset);
    final Button sito_web = findViewById(R.id.sito);
    final Button login = findViewById(R.id.login);
    final Button esci = findViewById(R.id.esci);
    final ImageView guida = findViewById(R.id.guida);
    
    final RadioButton sms_si = findViewById(R.id.sms_si);
    final RadioButton sms_no = findViewById(R.id.sms_no);
   
    // The starting state matches the "no" choice: SMS fields disabled and sms set to "no". The
    // radio listeners keep the field state and this flag in step.
    sms="no";
    email_sms.setEnabled(false);
    password_sms.setEnabled(false);
    sms_si.setOnClickListener(new OnClickListener()
    {
     @Override
     public void onClick(View arg0) 
     {
     email_sms.setEnabled(true);
     password_sms.setEnabled(true);
     sms="si";
     }
    } );
    
    sms_no.setOnClickListener(new OnClickListener()
    {
     @Override
     public void onClick(View arg0) 
     {
     email_sms.setEnabled(false);
     password_sms.setEnabled(false);
     sms="no";
     }
    } );
    
    registra.setOnClickListener(new OnClickListener()
    {
     @Override
     public void onClick(View arg0) 
     {
      String temp_email = email.getText().toString();
      String temp_nick = nick.getText().toString();
      String temp_password = password.getText().toString();
      String temp_cpassword = cpassword.getText().toString(); 
      
      String temp_email_sms =  email_sms.getText().toString();
      String temp_password_sms = password_sms.getText().toString(); 
      
      // Stays "false" until a network or read step fails; once it is "true", avviso shows nothing,
      // so a failed connection produces one dialog instead of one per later step.
      String av="false";
      
      // Checks run in order and only the first failure is shown: email non-empty, nick 1 to 40
      // chars, password 4 to 16 chars, confirmation equal. For example, a 3-char password stops
      // here even if the confirmation also differs.
      if (temp_email.length()==0)
       avviso("Errore email","Campo non valido!!",av);
      else if (temp_nick.length()==0||temp_nick.length()>40)
       avviso("Errore nick","Campo non valido!!",av);  
      else if (temp_password.length()<4 || temp_password.length()>16)
       avviso("Errore Password","Campo non valido!!",av);
      else if (!(temp_password.equals(temp_cpassword)))
       avviso("Errore Password","Password e conferma password non sono uguali!!",av);
      else
      {
       // SMS credentials are required only when sms is "si"; when it is "no" they are still sent,
       // possibly empty.
       if (sms.equals("si"))
       {
        if( temp_email_sms.length()<1 ) {
            avviso("Errore Email SMS","Campo non valido!!",av);
            return;
        }
        if( temp_password_sms.length()<1 ) {
            avviso("Errore Password SMS","Campo non valido!!",av);
            return;
        }
       }
       
       InputStream is = null;
       String result=null;
       ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
       nameValuePairs.add(new BasicNameValuePair("email",temp_email));
       nameValuePairs.add(new BasicNameValuePair("password",temp_password));
       nameValuePairs.add(new BasicNameValuePair("nick",temp_nick));
       nameValuePairs.add(new BasicNameValuePair("sms",sms));
       nameValuePairs.add(new BasicNameValuePair("email_sms",temp_email_sms));
       nameValuePairs.add(new BasicNameValuePair("password_sms",temp_password_sms));
       try
       {
        // The base URL comes from the domotica.server system property with a fallback, and the
        // script name is appended directly, so the property must end with a slash.
        String url = System.getProperty("domotica.server", "https://home-control.example/") + "registra.php";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);
        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        HttpResponse response=httpclient.execute(httppost); 
        HttpEntity entity=response.getEntity(); 
        is=entity.getContent();
       } 
       catch (Exception e)
       {
        avviso("Avviso","Errore durante il collegamento!!\nAssicurati di avere una connessione ad internet\nattiva!!",av);
        // If the request failed, is stays null, so the read below fails too; av is set after the
        // dialog, so only this first message appears.
        av="true";
       }
    
       // read the response
       try
       {
         // The reply is decoded as ISO-8859-1 and rebuilt line by line with \n endings, so any
         // text received ends with a newline.
         BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
         StringBuilder sb = new StringBuilder();
         String line = null;
         while ((line = reader.readLine()) != null) 
         {
          sb.append(line + "\n");
         }
         is.close();
         result=sb.toString();
       }
       catch(Exception e)
       {
        avviso("Avviso","Errore nei dati ricevuti dal server!!",av);
        av="true";
       }
         
       try
       {
        // The reply must be JSON with status and msg. A status of "KO" shows msg as an error; any
        // other status counts as success.
        JSONObject jObject = new JSONObject(result);
        if(jObject.get("status").toString().equals("KO"))
         avviso("Errore registrazione",jObject.get("msg").toString(),av);
        else
        {
        // Success passes "false" directly, so this dialog appears even if av was set earlier.
        avviso("Bene",jObject.get("msg").toString(),"false");
        
        String pkg = getPackageName();
        // The menu receives the credentials under keys prefixed with the package name, e.g.
        // lele.domotica.user when getPackageName() returns lele.domotica.
        intent = new Intent( getApplicationContext(), menu.class);
        intent.putExtra(pkg + ".user", temp_email );
        intent.putExtra(pkg + ".password", temp_password );
        startActivity(intent);
        System.exit(1);
        }
       }
      catch(NullPointerException e)
      {
       avviso("Avviso","Impossibile collegarsi ad internet !!\nAssicurati di avere una connessione attiva!!",av);
      }
      catch(Exception e)
      {
       avviso("Avviso","Formato dati di risposta non valido!!"+e,av);
      }
      }
     }
     
     
     
     // Shows a one-button dialog only when av is "false". It resets the OK listener to do nothing,
     // which replaces any exit action the esci handler set on the shared builder.
     public void avviso(String titolo,String messaggio,String av)
     {
      if (av.equals("false"))
      {
      miaAlert.setTitle(titolo);
      miaAlert.setMessage(messaggio);
      miaAlert.setCancelable(false);
      miaAlert.setPositiveButton("OK", new DialogInterface.OnClickListener(){
      public void onClick(DialogInterface dialog, int id) {
                                                      }});
      AlertDialog alert = miaAlert.create();
      alert.show();
      }
     }
    });
    
    // Clears text only; the sms flag and the enabled state of the SMS fields are kept.
    reset.setOnClickListener(new OnClickListener()
    {
     @Override
     public void onClick(View v) 
     {
     email.setText("");
     nick.setText("");
     password.setText("");
     cpassword.setText("");
     email_sms.setText("");
     password_sms.setText("");
     }
    } );
    
    login.setOnClickListener(new OnClickListener()
    {
     @Override
     public void onClick(View arg0) 
     {
      Intent intent = new Intent( getApplicationContext(), DomoticaActivity.class);
      startActivity(intent);
      System.exit(1);
     }
    } );
    
    
    sito_web.setOnClickListener(new OnClickListener()
    {
     @Override
     public void onClick(View arg0) 
     {
      Intent intent = new Intent( getApplicationContext(), sito.class);
      startActivity(intent);
     }
    } );
    
    guida.setOnClickListener(new OnClickListener()
    {
     @Override
     public void onClick(View arg0) 
     {
      Intent intent = new Intent( getApplicationContext(), pdf.class);
      startActivity(intent);
     }
    } );
    
    
    esci.setOnClickListener(new OnClickListener()
    {
     @Override
     public void onClick(View arg0) 
     {
      miaAlert.setTitle("Domotica");
      miaAlert.setMessage("Programma terminato !!");
      miaAlert.setCancelable(false);
      // Here OK ends the process with status 0. Because the builder is shared, this listener stays
      // set until avviso replaces it.
      miaAlert.setPositiveButton("OK", new DialogInterface.OnClickListener(){
      public void onClick(DialogInterface dialog, int id) {
      System.exit(0);
      }});
      AlertDialog alert = miaAlert.create();
      alert.show();
     }
    } );
  }
}

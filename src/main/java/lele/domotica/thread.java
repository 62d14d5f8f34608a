/*
 * Background polling of the home-control server: the thread repeatedly asks domotica.php for the
 * "load" state, splits the semicolon-separated reply into nine named values and hands them to a
 * Handler as a Bundle. server is also called from elsewhere to send a single action; it returns
 * the reply's risultato value or an error text starting with er1 to er4. Failures are shown by
 * setting menu.messaggi on the handler's thread.
 */
package lele.domotica;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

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

class thread extends Thread {
  private Handler handler;
  private String user,password;
 
   /** Constructor */
   public thread(Handler handler,String user,String password) {
    this.handler = handler;    
    this.user=user;
    this.password=password;
   }
 
   /** This will be executed in the new thread */
   public void run() {
    // The loop has no exit condition: each pass polls and then waits 100 ms. An exception,
    // including an interrupt during sleep, is reported and the loop goes on.
    while (true) {
     try {
      notifyMessage( server("load","",user,password) );
      Thread.sleep(100);
     } catch (final Exception e) {      
      // The text is set on the handler's thread, which owns the views.
      handler.post(new Runnable() {
       public void run() {
        menu.messaggi.setText("Connessione ad internet persa!!" + e);
       }
      });
     }
    }
   }

   /** This notifies the calling activity */
  private void notifyMessage(String str) {
    
   try {
   Message msg = handler.obtainMessage();         
   Bundle b = new Bundle();
   
   // Expects at least nine fields. An error text from server such as "er1 : ..." has no semicolon,
   // so ars[1] throws and the catch below reports it instead of sending a message.
   String ars[] = str.split(";");  //"temp_c;temp_imp;clima;clima_rele;caldaia;caldaia_rele;alarm;data;ora"
   
   b.putString("temp_c", ""+ars[0]);
   b.putString("temp_imp", ""+ars[1]);
   b.putString("clima", ""+ars[2]);
   b.putString("clima_rele", ""+ars[3]);
   b.putString("caldaia", ""+ars[4]);
   b.putString("caldaia_rele", ""+ars[5]);
   b.putString("alarm", ""+ars[6]);
   b.putString("data", ""+ars[7]);
   b.putString("ora", ""+ars[8]);
   // The whole reply is also passed under stringa.
   b.putString("stringa", ""+str);
   msg.setData(b);
   handler.sendMessage(msg);
    
   } catch (final Exception e) {
    handler.post(new Runnable() {
     public void run() {
      menu.messaggi.setText("Connessione ad internet persa" + e);
     }
    });
    }
  }


 
   
   
   
static String server ( String azione, String notifica,String user,String password ) 
{

  ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
  nameValuePairs.add(new BasicNameValuePair("azione",azione));
  nameValuePairs.add(new BasicNameValuePair("user",user));
  nameValuePairs.add(new BasicNameValuePair("password",password));
  nameValuePairs.add(new BasicNameValuePair("notifica",notifica));
  
  // result is overwritten at each stage, so the returned error code names the last step reached:
  // er1 for connect, er2 for read, er3 set before parsing and kept if a NullPointerException
  // occurs, er4 for bad JSON.
  String result = "er1 : Errore collegamento!!\nAssicurati di avere una connessione ad internet\nattiva!!";
  InputStream is;
  
  try
  {
  // http post
   String url = System.getProperty("domotica.server", "https://home-control.example/") + "domotica.php";
   HttpClient httpclient = new DefaultHttpClient();
   HttpPost httppost = new HttpPost(url);
   httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
   HttpResponse response = httpclient.execute(httppost);
   HttpEntity entity=response.getEntity();
   is = entity.getContent();
  }
  catch(Exception e)
  {
   return result;
  } 
      
  //convert response to string
  String json;
  try{
      BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
      StringBuilder sb = new StringBuilder();
      String line = null;
      while ((line = reader.readLine()) != null) {
            sb.append(line + "\n");
      }
        is.close();
        json=sb.toString();
        result = "er3 : Impossibile collegarsi ad internet !!\nAssicurati di avere una connessione attiva!!";
  }catch(Exception e)
  {
   return "er2 : Errore dati ricevuti dal server!!";
  }
 
   
   try{
   JSONObject jObject = new JSONObject(json);
   // On success only the risultato value is returned as text; any other keys in the reply are
   // ignored.
   result = jObject.get("risultato").toString();
   
  }
 catch(NullPointerException e)
 {
 }
 catch(Exception e)
 {
  result = "er4 : Formato dati di risposta non valido!!";
 }
   
  return result;
 }
   
}

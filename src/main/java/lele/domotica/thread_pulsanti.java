/*
 * Sends a single action and notification to the server on its own thread through thread.server,
 * discarding the returned text and any exception.
 */
package lele.domotica;

public class thread_pulsanti  extends Thread {
  private String user,password;
  private String notifica,azione;
 
   /** Constructor */
   public thread_pulsanti(String azione,String notifica,String user,String password) {   
    this.user=user;
    this.password=password;
    this.notifica=notifica;
    this.azione=azione;
   }
 
   /** This will be executed in the new thread */
   public void run() {
    try {
     thread.server(azione,notifica,user,password);
     } catch (Exception e) {}
    }

   }

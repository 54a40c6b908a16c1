/*
 * Opens a standalone 700×700 dialog with an embedded web view on a fixed address and closes it on
 * its own once the view moves to an address containing a given marker.
 */
package br.telnerio.desktop.util;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;

import unnamed.XorStringDecoderA;

public class TesteUtilDesktop {

	private static String client_ID = "";
	private static String client_SECRET = "";
	private static String site_redirect = "";

	public static void main(String[] args) {

	 String url = 
				"";
		 
		 final JDialog dialog = new JDialog( (Frame) null, XorStringDecoderA.decode("") );

			UnicoFXPanelWebView unicoFXPanelWebView = new UnicoFXPanelWebView( url );
			unicoFXPanelWebView.setUnicoFxWebViewListener( new UnicoFxWebViewListener() {
				
				@Override
				public void aoTrocarURL(String novaURL) {
					// A null address is ignored; any address containing the marker closes the
					// dialog.
					if ( novaURL != null && novaURL.contains(XorStringDecoderA.decode("")) ) {
						dialog.dispose();
					}
				}
			});
			
			 dialog.getContentPane().add( unicoFXPanelWebView );

			 dialog.setSize( new Dimension( 700, 700 ) );
			 // Disposing, not just hiding, releases the window and its web view when the user
			 // closes it.
			 dialog.setDefaultCloseOperation( dialog.DISPOSE_ON_CLOSE );
			 dialog.setLocationRelativeTo(null);
			 dialog.setVisible(true);
	 
		}

	 
	}

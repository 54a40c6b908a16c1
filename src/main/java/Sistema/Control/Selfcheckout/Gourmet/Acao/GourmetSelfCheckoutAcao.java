/*
 * Starts a gourmet self-checkout sale and builds the panel returned by getPanelImagem.
 * iniciarVenda opens a new sale, restores the input/output area and hands control to
 * GourmetSelfCheckoutVendaAcao. getPanelImagem stacks a centered title over a background image.
 * That image is read from a configured file path and kept in the shared CacheImagem, so the file
 * is read again only while nothing is cached.
 */
package Sistema.Control.Selfcheckout.Gourmet.Acao;

import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.EvlarixLabel;
import Sistema.Control.Selfcheckout.Gourmet.CacheImagem;
import Sistema.Control.Selfcheckout.SelfCheckoutAcao;
import Sistema.NFCE.ImpressaoComprovanteNfce;
import Sistema.RN.CresceVendas.CancelaCompraCresceVendas;
import Sistema.View.TransparentPanel;

import br.telnerio.desktop.BackgroundPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class GourmetSelfCheckoutAcao extends SelfCheckoutAcao {

	public GourmetSelfCheckoutAcao(boolean changeTo) {
		super(changeTo);
	}

	@Override
	protected void iniciarVenda(String qualLidoCodigo) {
		// Inicia nova venda
		novaVenda();

		// Done after novaVenda, so the sale screen executed next already has its input/output area
		// in place.
		getPC().getPdv().setaAreaEntradaSaida(getPC().getPainelEntradaSaida());
		
		getPC().executaAcao(new GourmetSelfCheckoutVendaAcao());
	}

	@Override
	protected JPanel getPanelImagem() {
		BufferedImage img = getImagemFundoConfigurada();
		
		String titulo = CancelaCompraCresceVendas.decryptString("");
		EvlarixLabel label = new EvlarixLabel(titulo, EvlarixLabel.Estilo.NEGRITO, 48f);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		
		Dimension tamanho = label.getPreferredSize();
		TransparentPanel transparentPanel = new TransparentPanel(0.85f, new BorderLayout(),10);
		transparentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		transparentPanel.setOpaque(false);
		// BoxLayout never stretches a child past its maximum size, so capping it at the label's
		// preferred size keeps the translucent panel around the title instead of filling the
		// width.
		transparentPanel.setMaximumSize(tamanho);
		transparentPanel.add(label,ImpressaoComprovanteNfce.decodeString(""));
		
		// Glue above and below shares the spare height equally, which centers the title panel
		// vertically.
		Box box = new Box(BoxLayout.Y_AXIS);
		box.setOpaque(false);
		box.add(Box.createVerticalGlue());
		box.add(transparentPanel);
		box.add(Box.createVerticalGlue());
		
		BackgroundPanel pic = new BackgroundPanel(img, 1f);
		pic.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		pic.setLayout(new BorderLayout());
		pic.add(box, CancelaCompraCresceVendas.decryptString(""));

		JPanel container = new RoundedPanel();
		container.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		container.setLayout(new BorderLayout());
		container.add(pic,ImpressaoComprovanteNfce.decodeString(""));
		
		return container;
	}
	
	
	/**
	 * Recupera a imagem de fundo configurada, usando o cache quando disponivel
	 * @return a imagem, ou null se o arquivo nao existir ou nao puder ser lido
	 */
	private BufferedImage getImagemFundoConfigurada(){
		
		// The key is fixed, so once an image is cached a changed configured path is not read
		// again. A missing file is never cached and is checked again on the next call.
		if(CacheImagem.getInstance().containsKey("imagem_inicial"))
			return CacheImagem.getInstance().get("imagem_inicial");
		
		File fileImg = new File(getPC().getConfiguracao().getString(CancelaCompraCresceVendas.decryptString(""),""));
		if(!fileImg.exists())
			return null;
		
		BufferedImage img;
		try {
			img = ImageIO.read(fileImg);
			
			CacheImagem.getInstance().put("imagem_inicial", img);

		} catch (IOException ex) {
			// Read failures are logged and return null. The put above is skipped, so the next call
			// tries the read again.
			getPC().getLog().escreveErro("SYSERR  ", ex);
			return null;
		}
		return img;
	}
	

}

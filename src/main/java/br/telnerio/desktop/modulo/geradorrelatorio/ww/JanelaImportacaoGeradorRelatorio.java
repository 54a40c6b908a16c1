/*
 * Dialog that imports a Jasper report design from a file the user picks. The form holds only a
 * location combo. The gravarObjeto override asks for the file, builds a new Relatorio from its
 * text, its name and that location, and then parses the design to collect its parameters. Callers
 * read the results through getRelatorio and getListaParametros; both are null until gravarObjeto
 * has read a file.
 */
package br.telnerio.desktop.modulo.geradorrelatorio.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.LocalizacaoRelatorio;
import br.telnerio.commons.domain.pojo.relatorio.Relatorio;
import br.telnerio.commons.modulo.geradorrelatorio.regranegocio.RelatorioRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

import org.apache.commons.lang3.StringUtils;
import org.apache.tools.ant.filters.StringInputStream;

import unnamed.XorStringDecoderA;

public class JanelaImportacaoGeradorRelatorio extends UnicoDialog {
	
	private UnicoEnumComboBox<LocalizacaoRelatorio> comboLocalizacao;
	private Relatorio relatorio;
	private List<JRParameter> listaParametros;
	
	public JanelaImportacaoGeradorRelatorio() {
		super(XorStringDecoderA.decryptWithFixedKey(""));
	}
	
	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel panelPrincipal = new UnicoFormPanel();
		UnicoForm formEncerramento = new UnicoForm();
		
		formEncerramento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), getComboLocalizacao(), 40, false, true);
		
		panelPrincipal.add(formEncerramento);
		return panelPrincipal;
	}

	/**
	 * Created once and reused, so the selection made in the form is the same one gravarObjeto
	 * reads.
	 */
	private UnicoEnumComboBox<LocalizacaoRelatorio> getComboLocalizacao() {
		if (comboLocalizacao == null) {
			comboLocalizacao = new UnicoEnumComboBox<>(LocalizacaoRelatorio.class, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return comboLocalizacao;
	}
	
	@Override
	public UnicoButton getBotaoOk() {
		// Sets the label on the button returned by the parent before handing it back.
		UnicoButton botaoOk = super.getBotaoOk();
		botaoOk.setText(XorStringDecoderA.decryptWithFixedKey(""));
		return botaoOk;
	}
	
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		
		// The chooser starts in the folder resolved by Util.getArquivo, and only files matching
		// the extension filter are offered because the accept-all filter is turned off.
		JFileChooser choose = new JFileChooser(
				Util.getArquivo(XorStringDecoderA.decryptWithFixedKey(""))
						+ Util.fileSeparator);
		FileNameExtensionFilter filter = new FileNameExtensionFilter(
				XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		choose.setFileFilter(filter);
		choose.setAcceptAllFileFilterUsed(false);
		
		int returnVal = choose.showOpenDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = choose.getSelectedFile();
			
			try {
				// readLine drops line terminators, so the stored text is every line joined with no
				// separator between them.
				BufferedReader in = new BufferedReader(new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8));
				String str;
				StringBuilder arquivo = new StringBuilder();
				
				while ((str = in.readLine()) != null) {
					arquivo.append(str);
				}
				
				in.close();
				
				relatorio = new Relatorio();
				// The code is requested from RelatorioRN for the current session, and the stored
				// bytes are the joined text encoded again as UTF-8.
				relatorio.setCodigo(RelatorioRN.getInstance().getCodigoUnicoLong(Contexto.getInstance().getSessao()));
				relatorio.setDescricao(this.getDescricaoRelatorio(file));
				relatorio.setBytesRelatorio(arquivo.toString().getBytes(StandardCharsets.UTF_8));
				relatorio.setLocalizacao((LocalizacaoRelatorio) this.getComboLocalizacao().getSelectedItem());
				
				// The same text is parsed as a JRXML design only to list its parameters.
				InputStream is = new StringInputStream(arquivo.toString(), StandardCharsets.UTF_8.toString());
				JasperDesign desenho = JRXmlLoader.load(is);

				listaParametros = desenho.getParametersList();
				// System-defined parameters are removed, leaving only the ones declared in the
				// design.
				listaParametros.removeIf(JRParameter::isSystemDefined);
				
			} catch (IOException e) {
				// Neither handler attaches the caught exception, and both failures surface as
				// user-message exceptions.
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""));
			} catch (JRException e) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""));
			}
			
		} else {
			// Cancelling the file chooser marks the dialog as not OK and leaves any earlier
			// results as they were.
			this.setOk(false);
		}
	}
	
	public Relatorio getRelatorio() {
		return relatorio;
	}
	
	public List<JRParameter> getListaParametros() {
		return listaParametros;
	}
	
	/**
	 * Lower-cases the file name, removes one fixed piece of text from it and upper-cases the first
	 * letter. For example, a name "VENDAS" without that piece becomes "Vendas". A null or empty
	 * name keeps the default text.
	 */
	private String getDescricaoRelatorio(File file) {
		String descricao = XorStringDecoderA.decryptWithFixedKey("");
				
		if ( !Util.stringNullOrEmpty(file.getName()) ) {
			descricao =  file.getName().toLowerCase()
					.replace(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		
		return StringUtils.capitalize(descricao);
	}
}

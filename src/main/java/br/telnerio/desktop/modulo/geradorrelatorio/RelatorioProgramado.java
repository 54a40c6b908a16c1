/*
 * Shows the parameter form for a stored Jasper report and, on print, turns its saved XML into a
 * file that the operating system opens. imprimir takes the bytes kept in the Relatorio, compiles
 * them and fills the report with the form's parameters over the shared ConnectionSql connection.
 * It exports to HTML, XLS, text or PDF, depending on which output radio is selected.
 */
package br.telnerio.desktop.modulo.geradorrelatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.JasperUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.relatorio.Relatorio;
import br.telnerio.commons.modulo.geradorrelatorio.regranegocio.RelatorioRN;
import br.telnerio.desktop.modulo.geradorrelatorio.ww.RelatorioProgramadoView;
import br.telnerio.desktop.sistema.JanelaRelatorio;

import java.awt.Desktop;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

import unnamed.XorStringDecoderA;

/**
 * Janela de visualização do Relatório Programado.
 */
public class RelatorioProgramado extends JanelaRelatorio<RelatorioProgramadoView> {

	public static final long serialVersionUID = -5378425420859865481L;
	
	/**
	 * Relatório selecionado
	 */
	private Relatorio relatorio;
	
	/**
	 * Construtor padrão
	 */
	public RelatorioProgramado(Relatorio relatorio) {
		// The title joins the code and description of the Relatorio passed in, before that record
		// is reloaded.
		super(null, relatorio.getCodigo() + XorStringDecoderA.decryptWithFixedKey("") + relatorio.getDescricao());
		// The record is reloaded by id, so imprimir works from the stored bytes, while the view
		// below still receives the object that was passed in.
		this.relatorio = RelatorioRN.getInstance().buscarPorId(relatorio.getId());
		this.setFormPanel(new RelatorioProgramadoView(relatorio));
	}

	/**
	 * Imprimir Relatório
	 */
	@Override
	protected void imprimir() throws UnicoMensagemUsuarioException {

		// Printing silently does nothing when the reload found no record or when the record has no
		// report bytes.
		if(relatorio == null) return;
		
		try {
			
			byte[] bytesRelatorio = relatorio.getBytesRelatorio();
			if(bytesRelatorio == null) return;
			
			// Lê XML
			InputStream utilizacoesStream = new ByteArrayInputStream(bytesRelatorio);
			// The design is parsed and compiled again on every print, and nothing compiled is kept
			// between calls.
			JasperDesign desenho = JRXmlLoader.load(utilizacoesStream);
			// Compila o desenho
			JasperReport relatorioDesenhado = JasperCompileManager.compileReport(desenho);
			
			// Passa os parâmetros
			Map<String, Object> parameters = ((RelatorioProgramadoView) this.getFormPanel()).getParametros();

			// Preenche o relatório
			JasperPrint impressao2 = JasperFillManager.fillReport(relatorioDesenhado, parameters,  ConnectionSql.getConnection());

			// Each branch builds the temporary file name from the description, the current
			// date-time in the same pattern and a branch-specific suffix, and then writes the
			// file.
			String nomeArquivo;
			
			// Verifica o botão selecionado e exporta para o formato correspondente (Padrão, PDF) 
			if(this.getSaidaImpressaoPanel().getRadHtml().isSelected()) {
				nomeArquivo = Util.getArquivoTemporario(relatorio.getDescricao() + Util.localDateTime2String(DataHoraFactory.getDataHora(), XorStringDecoderA.decryptWithFixedKey("")) + 
						XorStringDecoderA.decryptWithFixedKey(""));
				JasperUtil.exportarHTML(impressao2, nomeArquivo);
			} else if(this.getSaidaImpressaoPanel().getRadExcel().isSelected()) {
				nomeArquivo = Util.getArquivoTemporario(relatorio.getDescricao() + Util.localDateTime2String(DataHoraFactory.getDataHora(), XorStringDecoderA.decryptWithFixedKey("")) +
						XorStringDecoderA.decryptWithFixedKey(""));
				// XLS and text are first exported to a memory buffer and then copied into the
				// file, whereas HTML and PDF are written by JasperUtil straight to the file name.
				FileOutputStream file = new FileOutputStream(new File(nomeArquivo));
				ByteArrayOutputStream saida = new ByteArrayOutputStream();
				JasperUtil.exportarXLS(impressao2, saida);
				file.write(saida.toByteArray());
				file.flush();
				file.close();
			} else if(this.getSaidaImpressaoPanel().getRadArquivoTexto().isSelected()) {
				nomeArquivo = Util.getArquivoTemporario(relatorio.getDescricao() + Util.localDateTime2String(DataHoraFactory.getDataHora(), XorStringDecoderA.decryptWithFixedKey("")) + 
						XorStringDecoderA.decryptWithFixedKey(""));
				FileOutputStream file = new FileOutputStream(new File(nomeArquivo));
				ByteArrayOutputStream saida = new ByteArrayOutputStream();
				JasperUtil.exportarTXT(impressao2, saida);
				file.write(saida.toByteArray());
				file.flush();
				file.close();
			} else {
				// PDF is the fallback whenever none of the HTML, Excel or text radios is selected.
				nomeArquivo = Util.getArquivoTemporario(relatorio.getDescricao() + Util.localDateTime2String(DataHoraFactory.getDataHora(), XorStringDecoderA.decryptWithFixedKey("")) +
						XorStringDecoderA.decryptWithFixedKey(""));
				JasperUtil.exportarPDF(impressao2, nomeArquivo);
			}
			
			// Opens the finished file with the desktop's default application for its type.
			Desktop.getDesktop().open(new File(nomeArquivo));
			
		} catch (IOException | JRException e) {
			// I/O and Jasper failures both become a user-message exception that keeps the original
			// exception as its cause.
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), e);
		}
	}

}

/*
 * Opens a landscape report window for the products of an imported XML invoice. The caller supplies
 * the imported items, the invoice number, the supplier name and the emission date, and the window
 * keeps them unchanged. When the report runs, these values go to ProdutosDaImportacaoXmlRelatorio
 * together with the current session, the chosen output and the filter picked in the enum combo.
 * The combo is the only parameter the parameter panel shows.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ItemImportadoXML;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.modulo.notafiscal.enuns.TipoFiltroProdutoXml;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.modulo.notafiscal.relatorio.ProdutosDaImportacaoXmlRelatorio;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.time.LocalDate;
import java.util.List;

import static unnamed.StringDecoder.decrypt;

public class ProdutosDaImportacaoXmlView extends JanelaRelatorio2 {

	public static final long	serialVersionUID	= 1L;

	private UnicoEnumComboBox<TipoFiltroProdutoXml>	comboTipoProdutos;

	private List<ItemImportadoXML> itens;

	private String numeroNotaFiscal;

	private String razaoSocialFornecedor;
	private LocalDate emissao;

	public ProdutosDaImportacaoXmlView(final List<ItemImportadoXML> itensImportados,
			final String numeroNotaFiscal,
			final String razaoSocialFornecedor,
			final LocalDate emissao) {
		// The items and header fields are stored after the super call and are read only by
		// executar, so they reflect what was passed at construction.
		super(null, decrypt(""), true); //$NON-NLS-1$
		this.itens = itensImportados;
		this.numeroNotaFiscal = numeroNotaFiscal;
		this.razaoSocialFornecedor = razaoSocialFornecedor;
		this.emissao = emissao;
		// Landscape is selected on the output panel at construction, so it is the starting
		// orientation the user sees.
		this.getSaidaImpressaoPanel().getRadPaisagem().setSelected(true);
	}
	
	
	
	/* (non-Javadoc)
	 * @see br.telnerio.desktop.sistema.JanelaRelatorio2#permiteGravarVisaoTela()
	 */
	@Override
	public boolean permiteGravarVisaoTela() {
		// Returns true with no condition, so the base window may always save the screen view.
		return true;
	}

	/**
	 * @return Returns the comboTipoProdutos.
	 */
	public UnicoEnumComboBox<TipoFiltroProdutoXml> getComboTipoProdutos() {
		// The combo is created on the first call and then reused. Both getFormPanelParametros and
		// executar go through this getter, so executar reads the value the user set in the panel.
		if (comboTipoProdutos == null) {
			comboTipoProdutos = new UnicoEnumComboBox<>(TipoFiltroProdutoXml.class, decrypt(""));
			comboTipoProdutos.setValorDefault(true);
		}
		return comboTipoProdutos;
	}
	

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		ProdutosDaImportacaoXmlRelatorio produtosDaImportacaoXmlRelatorio = new ProdutosDaImportacaoXmlRelatorio();
		// The combo value is cast to TipoFiltroProdutoXml, and the stored list and header fields
		// are passed as they are. The Remessa the report returns is handed back to the caller.
		return produtosDaImportacaoXmlRelatorio.getRelatorio(Contexto.getInstance().getSessao(),
					this.getSaidaRelatorio(),
					(TipoFiltroProdutoXml)this.getComboTipoProdutos().getValor(),
					this.itens,
					this.numeroNotaFiscal,
					this.razaoSocialFornecedor,
					emissao);
	}
	
	@Override
	public UnicoFormPanel<?> getFormPanelParametros() {
		UnicoFormPanel pnlParametros = new UnicoFormPanel<>();
		UnicoForm uForm = new UnicoForm(decrypt("")); //$NON-NLS-1$
		uForm.addFormComponente(decrypt(""), "", this.getComboTipoProdutos(),  //$NON-NLS-1$ //$NON-NLS-2$
				35, false, true);
		pnlParametros.add(decrypt(""), uForm, true);
		return pnlParametros;
	}
}

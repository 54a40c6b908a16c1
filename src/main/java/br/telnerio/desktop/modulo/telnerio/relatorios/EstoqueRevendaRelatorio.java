/*
 * Builds a text report of license balances, with one revenda field serving as the on-screen
 * parameter and as the filter in executar. executar fetches balances for the selected customer or
 * for all of them, sorts them and writes them through UViewer. It opens a header block each time
 * the customer id changes. Customer and product names are looked up per group and per row, falling
 * back to the raw ids.
 */
package br.telnerio.desktop.modulo.telnerio.relatorios;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.SaldoLicenca;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.telnerio.regranegocio.SaldoLicencaRN;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Estoque de licenças das revendas (programa 9000026): o saldo de cada produto de licença de uma
 * revenda, ou de todas, agrupado por revenda.
 */
public class EstoqueRevendaRelatorio extends JanelaRelatorio2 {

	public static final long serialVersionUID = 1L;

	/**
	 * Created lazily by getEditRevenda so the parameter form and executar share one field.
	 */
	private UnicoPromptTextFieldEntidade editRevenda;

	public EstoqueRevendaRelatorio() {
		super(null, XorStringDecoderA.decode(""), true);
	}

	private UnicoPromptTextFieldEntidade getEditRevenda() {
		if (editRevenda == null) {
			// Searches entities of type CLIENTE, so a revenda is chosen among customers.
			editRevenda = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);
		}
		return editRevenda;
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() {
		final UnicoFormPanel panel = new UnicoFormPanel<>();
		final UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditRevenda(), 15, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getEditRevenda().getTextDisplay(), 45, false, true);
		panel.add(XorStringDecoderA.decode(""), form, true);
		return panel;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		Entidade revenda = getEditRevenda().getValor();
		// Copied into a new ArrayList so sorting leaves the list returned by SaldoLicencaRN
		// untouched.
		List<SaldoLicenca> saldos = new ArrayList<>(revenda != null
				? SaldoLicencaRN.getInstance().buscarListaPorIdCliente(revenda.getId())
				: SaldoLicencaRN.getInstance().buscarLista());
		// Sorting by customer, then product, makes the group break below work; e.g. (2,B), (1,A),
		// (2,A) becomes (1,A), (2,A), (2,B), giving one header for 1 and one for 2.
		saldos.sort(Comparator.comparing(SaldoLicenca::getIdCliente).thenComparing(SaldoLicenca::getIdProduto));

		UViewer relatorio = new UViewer(getSaidaRelatorio(), XorStringDecoderA.decode(""), 15, 50, 15);
		relatorio.inicioRelatorio();
		// Without a selected revenda no parameter line is written.
		if (revenda != null) {
			relatorio.escreveParametro(XorStringDecoderA.decode(""), revenda.getCodigo() + XorStringDecoderA.decode("") + revenda.getRazaoSocial());
		}
		relatorio.saltaLinha();

		// Starts null, so the first balance always opens a group.
		Long revendaAtual = null;
		for (SaldoLicenca saldo : saldos) {
			if (!saldo.getIdCliente().equals(revendaAtual)) {
				revendaAtual = saldo.getIdCliente();
				// One customer lookup per group; if none is found, the header shows the id
				// instead.
				Entidade cliente = EntidadeCommonRN.getInstance().buscarPorId(revendaAtual);
				relatorio.saltaLinha();
				relatorio.escreveTexto(cliente != null ? cliente.getCodigo() + XorStringDecoderA.decode("") + cliente.getRazaoSocial() : String.valueOf(revendaAtual));
				relatorio.inicioTitulo();
				relatorio.escreveTitulo(XorStringDecoderA.decode(""), false);
				relatorio.escreveTitulo(XorStringDecoderA.decode(""), false);
				relatorio.escreveTitulo(XorStringDecoderA.decode(""), false);
				relatorio.fimTitulo();
			}
			// One product lookup per row; a missing product prints its id and an empty name.
			Produto produto = ProdutoCommonRN.getInstance().buscarPorId(saldo.getIdProduto());
			relatorio.inicioLinha();
			relatorio.escreveColuna(produto != null ? produto.getCodigo() : String.valueOf(saldo.getIdProduto()));
			relatorio.escreveColuna(produto != null ? produto.getNome() : "");
			relatorio.escreveColuna(saldo.getQuantidade(), 0);
			relatorio.fimLinha();
		}
		relatorio.fimRelatorio();
		return relatorio.getRemessa();
	}
}

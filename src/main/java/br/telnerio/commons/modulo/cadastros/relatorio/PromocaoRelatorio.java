/*
 * Builds a printable report of one promotion through a UViewer, opening the report, writing a
 * header block, then several optional sections, and closing it to return the resulting Remessa.
 * Each section checks a feature flag or licence and an empty list, and returns early, so a section
 * prints only when enabled and populated. Tabular sections share one column header builder,
 * escreveTitulo, and the cached quota flag decides in both header and rows whether an extra quota
 * column appears. Header and row column counts must therefore change together.
 */
package br.telnerio.commons.modulo.cadastros.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.PromocaoEmbalagem;
import br.telnerio.commons.domain.pojo.PromocaoFamilia;
import br.telnerio.commons.domain.pojo.PromocaoFilial;
import br.telnerio.commons.domain.pojo.PromocaoFornecedor;
import br.telnerio.commons.domain.pojo.PromocaoHierarquia;
import br.telnerio.commons.domain.pojo.PromocaoItemKit;
import br.telnerio.commons.domain.pojo.PromocaoKit;
import br.telnerio.commons.domain.pojo.PromocaoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoExtensaoPlanilha;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.domain.regranegocio.PautaPrecoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Reports on a single promotion given at construction; instances hold no per-call state beyond the
 * two final fields.
 */
public class PromocaoRelatorio {

	private final Promocao promocao;
	/**
	 * Read once in the constructor so that the hidden-column setup, every header and every data
	 * row in one report agree on whether the quota column exists, even if the feature flag changes
	 * while printing.
	 */
	private final boolean funcionalidadeQuotaAtiva;
	
	public PromocaoRelatorio(Promocao promocao){
		this.promocao = promocao;
		this.funcionalidadeQuotaAtiva = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_QUOTA);
	}

	/**
	 * Runs the sections in a fixed order between inicioRelatorio and fimRelatorio; the Remessa is
	 * read only after fimRelatorio. The report name combines fixed text with the promotion code.
	 */
	public Remessa imprimir(int layout, String titulo, TipoExtensaoPlanilha extensao)
			throws UnicoMensagemUsuarioException {
		int[] ocultarColunas = new int[] {};
		if (funcionalidadeQuotaAtiva) {
			ocultarColunas = new int[] {};
		}
		UViewer viewer = new UViewer(true, XorStringDecoderB.decode("")+promocao.getCodigo(),  
				layout, titulo, false, extensao, ocultarColunas);

		// Every section writes into the viewer in sequence, so reordering these calls reorders the
		// printed sections.
		viewer.inicioRelatorio();
		this.imprimirCabecalho(viewer);
		this.imprimirFiliais(viewer);
		this.imprimirProdutos(viewer);
		this.imprimirGrupoProdutos(viewer);
		this.imprimirFornecedores(viewer);
		this.imprimirFamiliasProduto(viewer);
		this.imprimirCombinacoes(viewer);
		this.imprimirDiasSemana(viewer);
		viewer.fimRelatorio();

		return viewer.getRemessa();
	}

	/**
	 * Writes free text lines: name, date range, type, price table name, commission values and a
	 * discount flag, each only when its condition holds.
	 */
	private void imprimirCabecalho(UViewer viewer) {
		viewer.escreveTextoSemFundo(XorStringDecoderB.decode("")+ promocao.getNome());
		// Missing start or end dates become empty text instead of being formatted, so a promotion
		// with an open range still prints this line.
		viewer.escreveTextoSemFundo(XorStringDecoderB.decode("") 
				+ (promocao.getDataInicial() != null ? Util.formataDataHora(promocao.getDataInicial(), "")
						: "") + XorStringDecoderB.decode("")
						+ (promocao.getDataFinal() != null ? Util.formataDataHora(promocao.getDataFinal(), "") : ""));
		if (promocao.getTipo() != null) {
			viewer.escreveTextoSemFundo(XorStringDecoderB.decode("")
					+ promocao.getTipo().getDescricao());
		}

		// The price table name is resolved one of two ways, depending on whether the cadastre
		// feature is active; both leave nomePauta empty when no match is found, and then the line
		// is skipped.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO)) {
			if (promocao.getTabelaPreco() != null) {
				String nomePauta = "";
				if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
					// Linear scan of the session's table list, stopping at the first id equal to
					// the promotion's table id.
					for (Object pautaObj : PautaPreco.getInstance().getListPautaPreco(Contexto.getInstance().getSessao())) {
						PautaPreco pauta = (PautaPreco) pautaObj;
						if (pauta.getId().equals(promocao.getTabelaPreco())) {
							nomePauta = pauta.getNome();
							break;
						}
					}
				} else {
					br.telnerio.commons.domain.pojo.PautaPreco pauta = PautaPrecoRN.getInstance().buscarPorId(promocao.getTabelaPreco());
					if (pauta != null) {
						nomePauta = pauta.getNome();
					}
				}
				if(!Util.stringNullOrEmpty(nomePauta))
					viewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + nomePauta);
			}
		}
		// The four commission values are printed together only when commission is active
		// system-wide.
		if (ComissaoRN.getInstance().isComissaoAtivaSistema()) {
			viewer.escreveTextoSemFundo(XorStringDecoderB.decode("")
					+ Util.formataNumero(promocao.getComissao(), "") + XorStringDecoderB.decode("")
					+ Util.formataNumero(promocao.getComissaoAVista(), "") + XorStringDecoderB.decode("")
					+ Util.formataNumero(promocao.getComissaoAPrazo(), "") + XorStringDecoderB.decode("")
					+ Util.formataNumero(promocao.getComissaoQuitacao(), ""));
		}
		// Controlled by a boolean property of the current filial; the promotion's flag picks one
		// of two texts.
		if(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 398)){
			viewer.escreveTextoSemFundo(XorStringDecoderB.decode("")+(promocao.isNaoPermitirDesconto()?XorStringDecoderB.decode(""):XorStringDecoderB.decode("")));
		}
	}
	
	/**
	 * Builds one text block of the selected weekdays with their start and end times, inserting at
	 * most one line break. Example: with all seven days set, Sunday to Wednesday raise the count
	 * to 4, Thursday starts a new line and resets the count to 1, and Friday and Saturday follow
	 * on that second line.
	 */
	private void imprimirDiasSemana(UViewer viewer) {
		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_POR_DIAS_SEMANA)) {
			return;
		}

		viewer.saltaLinha();
		viewer.escreveTexto(XorStringDecoderB.decode(""));
		String linha = "";
		// conta os dias da primeira linha para quebrar a linha depois do quarto
		int diasSemana = 0;
		if (promocao.isDomingo()) {
			linha += 
					XorStringDecoderB.decode("") + Util.formataDataHora(promocao.getHoraInicialDomingo(), XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") +
							Util.formataDataHora(promocao.getHoraFinalDomingo(), XorStringDecoderB.decode(""));
			diasSemana++;
		}
		
		if (promocao.isSegunda()) {
			linha += 
					XorStringDecoderB.decode("") + Util.formataDataHora(promocao.getHoraInicialSegunda(), XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") +
							Util.formataDataHora(promocao.getHoraFinalSegunda(), XorStringDecoderB.decode(""));
			diasSemana++;
		}
		if (promocao.isTerca()) {
			linha += 
					XorStringDecoderB.decode("") + Util.formataDataHora(promocao.getHoraInicialTerca(), XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") +
							Util.formataDataHora(promocao.getHoraFinalTerca(), XorStringDecoderB.decode(""));
			diasSemana++;
		}
		if (promocao.isQuarta()) {
			linha += 
					XorStringDecoderB.decode("") + Util.formataDataHora(promocao.getHoraInicialQuarta(), XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") +
							Util.formataDataHora(promocao.getHoraFinalQuarta(), XorStringDecoderB.decode(""));
			diasSemana++;
		}
		if (promocao.isQuinta()) {
			// Only Sunday to Wednesday increment the count, so the break happens only when all
			// four of those days are selected; otherwise the day is appended after a separator.
			if (diasSemana==4){
				linha+="\n";
				diasSemana=1;
			} else {
				linha+=XorStringDecoderB.decode("");
			}

			linha += 
					XorStringDecoderB.decode("") + Util.formataDataHora(promocao.getHoraInicialQuinta(), XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") +
							Util.formataDataHora(promocao.getHoraFinalQuinta(), XorStringDecoderB.decode(""));			
		}
		if (promocao.isSexta()) {
			if (diasSemana==4){
				linha+="\n";
				diasSemana=1;
			} else {
				linha+=XorStringDecoderB.decode("");
			}
			linha += 
					XorStringDecoderB.decode("") + Util.formataDataHora(promocao.getHoraInicialSexta(), XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") +
							Util.formataDataHora(promocao.getHoraFinalSexta(), XorStringDecoderB.decode(""));			
		}
		if (promocao.isSabado()) {
			if (diasSemana==4){
				linha+="\n";
			} else {
				linha+=XorStringDecoderB.decode("");
			}
			linha += 
					XorStringDecoderB.decode("") + Util.formataDataHora(promocao.getHoraInicialSabado(), XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") +
							Util.formataDataHora(promocao.getHoraFinalSabado(), XorStringDecoderB.decode(""));			
		}
				
		viewer.escreveTextoSemFundo(linha);
	}
	
	/**
	 * Prints one block per kit: a summary line, a header in kit layout, then one row per item.
	 * Runs when either of two features is active and the kit list is non-empty.
	 */
	private void imprimirCombinacoes(UViewer viewer) {
		boolean funcionalidadeAtiva =
				FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_COMBINACAO) ||
				FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SCANNTECH);

		boolean listaVazia = Util.listNullOrEmpty(promocao.getKits());

		if (!funcionalidadeAtiva || listaVazia) {
			return;
		}

		//Imprime o título da seção
		viewer.saltaLinha();
		viewer.escreveTexto(XorStringDecoderB.decode(""));

		//Imprime os kits e seus itens
		PromocaoKit kitItens;
		for (PromocaoKit kit : promocao.getKits()) {
			kitItens = kit;
			viewer.saltaLinha();
			viewer.escreveTexto(XorStringDecoderB.decode("") +
					kitItens.getDescricao() + XorStringDecoderB.decode("") + 
					kitItens.getTipo() + XorStringDecoderB.decode("") + 
					kitItens.getValor() + XorStringDecoderB.decode("") + 
					kitItens.getQuantidade());

			// Kit layout header: its six columns, or seven with quota, match the item row below.
			this.escreveTitulo(viewer, true);

			for (PromocaoItemKit item :kitItens.getItens()) {
				viewer.inicioLinha();
				viewer.escreveColuna(item.getProduto());
				viewer.escreveColuna(item.getEan());
				viewer.escreveColuna(item.getDescricao());
				viewer.escreveColuna(item.getQuantidade());
				viewer.escreveColuna(item.getPercentual());
				viewer.escreveColuna(item.isBrinde()?XorStringDecoderB.decode(""):XorStringDecoderB.decode(""));
				// Kit items have no quota value, so an empty cell keeps the row aligned with the
				// quota header column.
				if(funcionalidadeQuotaAtiva){
					viewer.escreveColuna("");
				}
				viewer.fimLinha();
			}
		}
	}

	/**
	 * Prints the codes of the promotion's filiais on one line, only for enterprise licences.
	 */
	private void imprimirFiliais(UViewer viewer) {
		if (!LicencaManager.getInstance().isEnterprise()) {
			return;
		}
		if (Util.listNullOrEmpty(promocao.getFiliaisCadastroPromocao())) {
			return;
		}

		StringBuilder combinacao = new StringBuilder();
		Filial filial;
		for (PromocaoFilial promocaoFilial : promocao.getFiliaisCadastroPromocao()) {
			filial = FilialRN.getInstance().buscarPorId(promocaoFilial.getIdFilial());
			// Ids that no longer resolve to a filial are skipped rather than printed.
			if (filial == null) {
				continue;
			}
			combinacao.append(filial.getCodigo());
			combinacao.append(XorStringDecoderB.decode(""));
		}
		// Guard needed because setCharAt on an empty builder would throw, which happens when every
		// id failed to resolve. The last appended character is replaced by a space.
		if (combinacao.length() > 0) {
			combinacao.setCharAt(combinacao.length() - 1, ' ');
			viewer.escreveTextoSemFundo(XorStringDecoderB.decode("")+combinacao);
		}
	}

	/**
	 * Family rows use the shared non-kit header; the second column is always empty because
	 * families have no store reference.
	 */
	private void imprimirFamiliasProduto(UViewer viewer) {
		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
			return;
		}

		if (Util.listNullOrEmpty(promocao.getFamiliasPromocao())) {
			return;
		}

		viewer.saltaLinha();
		viewer.escreveTexto(XorStringDecoderB.decode("")); 
		this.escreveTitulo(viewer, false);

		for (PromocaoFamilia familia : promocao.getFamiliasPromocao()) {
			viewer.inicioLinha();
			viewer.escreveColuna(familia.getCodigoDetalhe());
			viewer.escreveColuna("");
			viewer.escreveColuna(familia.getNomeFamilia());
			viewer.escreveColuna(familia.getValor());
			viewer.escreveColuna(familia.getPercentual());
			if(funcionalidadeQuotaAtiva){
				viewer.escreveColuna(familia.getQuota());
			}
			viewer.escreveColuna("");
			viewer.fimLinha();
		}
	}

	/**
	 * Same row shape as the other sections, but suppliers print an empty cell in the quota column.
	 */
	private void imprimirFornecedores(UViewer viewer) {
		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_POR_FORNECEDOR)) {
			return;
		}

		if (Util.listNullOrEmpty(promocao.getFornecedoresPromocao())) {
			return;
		}

		viewer.saltaLinha();
		viewer.escreveTexto(XorStringDecoderB.decode(""));
		this.escreveTitulo(viewer, false);

		for (PromocaoFornecedor fornecedor : promocao.getFornecedoresPromocao()) {
			viewer.inicioLinha();
			viewer.escreveColuna(fornecedor.getCodigo());
			viewer.escreveColuna("");
			viewer.escreveColuna(fornecedor.getNomeFornecedor());
			viewer.escreveColuna(fornecedor.getValor());
			viewer.escreveColuna(fornecedor.getPercentual());
			if(funcionalidadeQuotaAtiva){
				viewer.escreveColuna("");
			}
			viewer.escreveColuna("");
			viewer.fimLinha();
		}
	}

	/**
	 * Group rows mirror family rows, including the real quota value when the quota column is on.
	 */
	private void imprimirGrupoProdutos(UViewer viewer) {
		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_POR_GRUPO)) {
			return;
		}

		if (Util.listNullOrEmpty(promocao.getGruposPromocao())) {
			return;
		}

		viewer.saltaLinha();
		viewer.escreveTexto(XorStringDecoderB.decode(""));
		this.escreveTitulo(viewer, false);

		for (PromocaoHierarquia grupo : promocao.getGruposPromocao()) {
			viewer.inicioLinha();
			viewer.escreveColuna(grupo.getCodigo());
			viewer.escreveColuna("");
			viewer.escreveColuna(grupo.getNomeHierarquia());
			viewer.escreveColuna(grupo.getValor());
			viewer.escreveColuna(grupo.getPercentual());
			if(funcionalidadeQuotaAtiva){
				viewer.escreveColuna(grupo.getQuota());
			}
			viewer.escreveColuna("");
			viewer.fimLinha();
		}
	}

	/**
	 * Unlike the other tabular sections this one has no feature check and depends only on the list
	 * being non-empty.
	 */
	private void imprimirProdutos(UViewer viewer) {
		if (Util.listNullOrEmpty(promocao.getProdutosPromocao())) {
			return;
		}

		viewer.saltaLinha();
		viewer.escreveTexto(XorStringDecoderB.decode("")); 
		this.escreveTitulo(viewer, false);

		PromocaoProduto produtoAtual;
		Object referenciaLoja;
		for (PromocaoProduto produto : promocao.getProdutosPromocao()) {
			produtoAtual = produto;
			viewer.inicioLinha();
			viewer.escreveColuna(produtoAtual.getCodigoproduto());

			// Looks up one stored value of the product by id; a null result prints an empty cell
			// so the column count stays fixed.
			referenciaLoja = ProdutoRN.getInstance().buscarValoresPorID(produto.getIdProduto(), XorStringDecoderB.decode("")).get(XorStringDecoderB.decode(""));
			if (referenciaLoja != null) {
				viewer.escreveColuna(referenciaLoja.toString());
			} else {
				viewer.escreveColuna("");
			}

			viewer.escreveColuna(produto.getNomeproduto());
			viewer.escreveColuna(produto.getValor());
			viewer.escreveColuna(produto.getPercentual());
			if(funcionalidadeQuotaAtiva){
				viewer.escreveColuna(produto.getQuota());
			}
			viewer.escreveColuna("");
			viewer.fimLinha();

			// Packaging rows are nested under the product row just written, before the next
			// product.
			this.imprimirEmbalagens(viewer, produto.getEmbalagens());
		}
	}

	/**
	 * Opens a nested level with its own four-column header and rows, then closes it. It re-emits
	 * the standard header so that later product rows in the parent table sit under their own
	 * column titles again.
	 */
	private void imprimirEmbalagens(UViewer viewer, List<PromocaoEmbalagem> embalagens) {
		if (Util.collectionNullOrEmpty(embalagens)) {
			return;
		}

		viewer.inicioNivel(new int[] {});
		viewer.escreveTexto(XorStringDecoderB.decode(""));

		viewer.inicioTitulo();
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.fimTitulo();

		for (PromocaoEmbalagem embalagem : embalagens) {
			viewer.inicioLinha();
			viewer.escreveColuna(embalagem.getUnidadeMedida());
			viewer.escreveColuna(embalagem.getFatorConversao());
			viewer.escreveColuna(embalagem.getValor());
			viewer.escreveColuna(embalagem.getPercentual());
			viewer.fimLinha();
		}
		viewer.fimNivel();
		viewer.saltaLinha();
		this.escreveTitulo(viewer, false);
	}

	/**
	 * Writes the column header for tabular sections. Without a kit it writes three common titles,
	 * two more, an optional quota title and a final blank one: six or seven columns, matching the
	 * product, group, family and supplier rows. With a kit it writes three other titles plus the
	 * optional quota one, matching the item rows.
	 */
	private void escreveTitulo(UViewer viewer, boolean hasKit) {
		viewer.inicioTitulo();
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		if (hasKit) {
			viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			viewer.escreveTitulo("", true);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
			if (funcionalidadeQuotaAtiva) {
				viewer.escreveTitulo("", false);
			}
		} else {
			viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			if(funcionalidadeQuotaAtiva){
				viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			}
			viewer.escreveTitulo("", false);
		}
		viewer.fimTitulo();
	}

}

package br.telnerio.desktop.modulo.produto.ww;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.pojo.ProdutoAlteracaoEmMassa;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.tooltip.MensagemSistema;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaAlterarProdutosEmMassa extends UnicoDialog {

	private UnicoFormPanel<ProdutoAlteracaoEmMassa> formPrincipal;

	private List<Long> listaIDProduto;

	/**
	 * Grava a alteração em massa dos produtos selecionados.
	 *
	 * @exception UnicoMensagemUsuarioException
	 * @see br.telnerio.desktop.UnicoDialog#gravarObjeto()
	 */
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {

		if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
				new StringBuilder().insert(0, XorStringDecoderA.decode(""))
				.append(listaIDProduto.size()).append(XorStringDecoderA.decode("")).toString()) != 0) {
			return;
		}
		setSucessoAlteracao(false);
        ProdutoAlteracaoEmMassa produtoAlteracao = formPrincipal.getObjeto();
		validaMinimoMaximo(produtoAlteracao);
		validarMotivoDesoneracaoIcms();
		if (ModuloManager.getInstance().isAtivo(Modulo.EVLARIX)) {
			if (!Util.listNullOrEmpty(getTableOpcionais().getFonteDados())) {
				produtoAlteracao.setListProdutoOpcional(getTableOpcionais().getFonteDados());
			}
		}
		if (getComboTributacao().getValor() != null) {
			produtoAlteracao.setTributacao(((TributacaoProduto) getComboTributacao().getValor()).getId());
		}
		if (!Util.longNullOuZero(getComboValorNutricional().getValorLong())) {
			produtoAlteracao.setValorEnergetico(null);
			produtoAlteracao.setCarboidratos(null);
			produtoAlteracao.setProteinas(null);
			produtoAlteracao.setGordurasSaturadas(null);
			produtoAlteracao.setGordurastotais(null);
			produtoAlteracao.setGordurasTrans(null);
			produtoAlteracao.setFibraalimentar(null);
			produtoAlteracao.setSodio(null);
		}
		setValoresComissao(produtoAlteracao);
		if (ModuloManager.getInstance().isAtivo(Modulo.ECOMMERCE) || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OUTROS_ECOMMERCE)) {
			if (!Util.listNullOrEmpty(this.getTableConfiguracaoEcommerce().getFonteDados())) {
				produtoAlteracao.getListaConfiguracaoEcommerce()
						.addAll(this.getTableConfiguracaoEcommerce().getFonteDados().stream().map(ConfiguracaoEcommerce::getId).collect(Collectors.toList()));
			}

			if (!Util.listNullOrEmpty(this.getTableCategoriaEcommerce().getFonteDados())) {
				produtoAlteracao.getListaOutrasCategoriasEcommerce()
						.addAll(this.getTableCategoriaEcommerce().getFonteDados().stream().map(Hierarquia::getId).collect(Collectors.toList()));
			}
		}

		if (ClassificacaoTributariaIbsCbsRN.getInstance().habilitarIbsCbs(Contexto.getInstance().getFilial())) {
			produtoAlteracao.setListaClassificacaoTributariaIbsCbs(this.getPanelClassificacaoTributariaIbsCbs().getListaClassificacaoTributaria());
		}

		produtoAlteracao.setListaIdsProdutos(listaIDProduto);
		List<?> listaProdutosCalculoCustoNaoConfigurado;
		if (!(listaProdutosCalculoCustoNaoConfigurado = ProdutoRN.getInstance().gravarAlteracaoEmMassa(Contexto.getInstance().getSessao(), produtoAlteracao))
				.isEmpty()) {
			final String msg = new StringBuilder()
					.insert(0, XorStringDecoderA.decode(""))
					.append(Util.newLine())
					.append(listaProdutosCalculoCustoNaoConfigurado.stream()
							.map(produto -> new StringBuilder().insert(0, XorStringDecoderA.decode(""))
									.append(produto).toString())
							.collect(Collectors.joining(Util.newLine()))).toString();
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), msg);
			return;
		}
		this.setSucessoAlteracao(true);
	}

	/**
	 * cria o panel com o formulario
	 *
	 * @see br.telnerio.desktop.UnicoDialog#criarContentPanel()
	 */
	@Override
	protected JPanel criarContentPanel() {

		boolean liberarMenu = LicencaManager.getInstance().liberarMenu(Arrays.asList(ProdutoLicenca.MANAGER, ProdutoLicenca.UNIPLUS, ProdutoLicenca.GNIO, ProdutoLicenca.ECOMMERCE,
				ProdutoLicenca.INTEGRACAO_ECOMMERCE));

		final UnicoForm formComprador = new UnicoForm("");
		formComprador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getChkGerarCodigoBarras(), 15, true);
		formComprador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getChkInativo(), 15, true);
		formComprador.addFormComponente(XorStringDecoderA.decode(""), "", getComboFornecedor(), 50, true);

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
			formComprador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboPlanoContas(), 50, true);
		}

		formComprador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFabricante(), 50, true);

		if (liberarMenu) {
			formComprador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboMarca(), 50, true);
		}

		formComprador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboComprador(), 50, true);
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.REPOSITOR)) {
			formComprador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboRepositor(), 50, true);
		}
		formComprador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboHierarquia(), 50, true);
		formComprador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFamilia(), 50, true);
		formComprador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboUnidade(), 40, true);
		formComprador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNcm(), 20, true);
		formComprador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoProduto(), 35, true);
		formComprador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboIAT(), 50, true);
		formComprador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboIPPT(), 50, true);
		if (ModuloManager.getInstance().isAtivo(Modulo.PRODUCAO)) {
			formComprador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboProdutoSeraModeloFichaTecnica(), 50, true);
		}
		formComprador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboOrigem(), 50, true);

		formPrincipal = new UnicoFormPanel<ProdutoAlteracaoEmMassa>(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		formPrincipal.setClasseGenerica(ProdutoAlteracaoEmMassa.class);
		formPrincipal.add(XorStringDecoderA.decode(""), formComprador, true);

		formPrincipal.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		formPrincipal.add(XorStringDecoderA.decode(""), getPanelImpostos(), true);

		final boolean propriedadeBoolean = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 747);

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CFOP_PRODUTO) && !propriedadeBoolean) {
			formPrincipal.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			formPrincipal.add(XorStringDecoderA.decode(""), this.getPanelCfop(), true);
		}

		if (isGestaoCustoPreco()) {
			formPrincipal.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			formPrincipal.add(XorStringDecoderA.decode(""), getPanelCustoPreco(), true);
		}

		formPrincipal.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		formPrincipal.add(XorStringDecoderA.decode(""), getPanelAvancado(), true);

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_PRODUTO) && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_PRODUTO_FILIAL)) {
			formPrincipal.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			formPrincipal.add(XorStringDecoderA.decode(""), getFormEstoque(), true);
		}
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.EXPORTAR_BALANCA)) {
			formPrincipal.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			formPrincipal.add(XorStringDecoderA.decode(""), this.getPanelBalanca(), true);
		}
		if (PautaPreco.getInstance().isPautasPrecoAtivas(Contexto.getInstance().getFilial())) {
			formPrincipal.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			formPrincipal.add(XorStringDecoderA.decode(""), this.getPanelPautaPreco(), true);
		}

		if (ModuloManager.getInstance().isAtivo(Modulo.EVLARIX)) {
			formPrincipal.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			formPrincipal.add(XorStringDecoderA.decode(""), this.getPanelEvlarix(), true);
		}

		if (ModuloManager.getInstance().isAtivo(Modulo.ECOMMERCE) || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OUTROS_ECOMMERCE)) {
			formPrincipal.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			formPrincipal.add(XorStringDecoderA.decode(""), this.getPanelEcommerce(), true);
		}
		// Campos numericos em branco retornam null em vez de zero
		formPrincipal.getComponentesForm().entrySet().stream()
				.filter(entry -> entry.getValue().getComponent() instanceof UnicoNumberField)
				.forEach(entry -> ((UnicoNumberField) entry.getValue().getComponent()).setRetornarNullSeBranco(true));
		setEnabledTabelaNutricional(true);
		return formPrincipal;
	}
}

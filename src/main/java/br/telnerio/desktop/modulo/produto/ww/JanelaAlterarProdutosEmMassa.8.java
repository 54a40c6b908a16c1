package br.telnerio.desktop.modulo.produto.ww;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.regranegocio.MarcaRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.hierarquia.ww.UnicoPlanoContasComponente;
import br.telnerio.desktop.modulo.notafiscal.componentes.UnicoTableComboBoxCfop;

import unnamed.XorStringDecoderA;

public class JanelaAlterarProdutosEmMassa extends UnicoDialog {

	private UnicoNumberField txtPercentualReducaoICMS;

	private UnicoEntidadeComponente comboFornecedor;
	private UnicoEntidadeComponente comboFabricante;
	private UnicoEntidadeComponente comboComprador;
	private UnicoEntidadeComponente comboRepositor;
	private UnicoHierarquiaComponente comboHierarquia;
	private UnicoHierarquiaComponente comboFamilia;
	private UnicoAutoCompletionComboBox comboMarca;
	private UnicoAutoCompletionComboBox comboUnidade;
    private UnicoPlanoContasComponente comboPlanoContas;

	private UnicoTableComboBox comboNaturezaOperacaoEntradaInterna;
	private UnicoTableComboBox comboNaturezaOperacaoSaidaInterna;
	private UnicoTableComboBox comboNaturezaOperacaoEntradaExterna;
	private UnicoTableComboBox comboNaturezaOperacaoSaidaExterna;
	private UnicoTableComboBox comboNaturezaOperacaoEntradaDevolucaoExterna;
	private UnicoTableComboBox comboNaturezaOperacaoEntradaDevolucaoInterna;
	private UnicoTableComboBox comboNaturezaOperacaoSaidaDevolucaoExterna;
	private UnicoTableComboBox comboNaturezaOperacaoSaidaDevolucaoInterna;
	private UnicoTableComboBox comboNaturezaOperacaoEntradaTransferenciaExterna;
	private UnicoTableComboBox comboNaturezaOperacaoEntradaTransferenciaInterna;
	private UnicoTableComboBox comboNaturezaOperacaoSaidaTransferenciaExterna;
	private UnicoTableComboBox comboNaturezaOperacaoSaidaExternaNaoContribuinte;
	private UnicoTableComboBox comboNaturezaOperacaoSaidaTransferenciaInterna;
	private UnicoTableComboBox comboNaturezaOperacaoControlePerda;

	private UnicoEnumComboBox<EnumSimNao> chkGerarCodigoBarras;
	private UnicoEnumComboBox<EnumSimNao> chkInativo;

	private UnicoNumberField getTxtPercentualReducaoICMS(){
		if (this.txtPercentualReducaoICMS == null){
			this.txtPercentualReducaoICMS = new UnicoNumberField(7,4, XorStringDecoderA.decode(""));
			this.txtPercentualReducaoICMS.addValidador((campo,novoValor)->validarPercentualMenorIgualCem(txtPercentualReducaoICMS));
		}
		return this.txtPercentualReducaoICMS;
	}

	private UnicoEntidadeComponente getComboFornecedor(){
		if (this.comboFornecedor == null){
			this.comboFornecedor = new UnicoEntidadeComponente(TipoEntidade.FORNECEDOR);
			this.comboFornecedor.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
		}
		return this.comboFornecedor;
	}

    private UnicoPlanoContasComponente getComboPlanoContas() {
        if (this.comboPlanoContas == null) {
            this.comboPlanoContas = new UnicoPlanoContasComponente();
            this.comboPlanoContas.configurarComportamentoInativo(1);
        }
        return this.comboPlanoContas;
    }

	private UnicoEntidadeComponente getComboFabricante(){
		if (this.comboFabricante == null){
			this.comboFabricante = new UnicoEntidadeComponente(TipoEntidade.FABRICANTE) {
				@Override
				public void setValor(final Long nroChave) {
					super.setValor(nroChave);
					carregaComboMarca();
				}
			};
			this.comboFabricante.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
		}
		return this.comboFabricante;
	}

	private UnicoAutoCompletionComboBox getComboMarca(){
		if(this.comboMarca == null){
			this.comboMarca = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			this.comboMarca.setCarregarComboboxListener(() -> MarcaRN.getInstance().getSelectCombo(this.getComboFabricante().getValor()));
		}
		return this.comboMarca;
	}
	
	private void carregaComboMarca(){
		if(this.getComboFabricante().getValor() != null){
			this.getComboMarca().atualizaDados();
		}
	}
	
	private UnicoEntidadeComponente getComboComprador(){
		if (this.comboComprador == null){
			this.comboComprador = new UnicoEntidadeComponente(TipoEntidade.COMPRADOR);
			this.comboComprador.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
		}
		return this.comboComprador;
	}

	private UnicoEntidadeComponente getComboRepositor(){
		if (this.comboRepositor == null){
			this.comboRepositor = new UnicoEntidadeComponente(TipoEntidade.REPOSITOR);
			this.comboRepositor.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
		}
		return this.comboRepositor;
	}

	private UnicoHierarquiaComponente getComboHierarquia(){
		if(this.comboHierarquia == null) {
			this.comboHierarquia = new UnicoHierarquiaComponente("", 9, HierarquiaGrupoProdutoRN.getInstance());
		}
		return this.comboHierarquia;
	}

	private UnicoHierarquiaComponente getComboFamilia(){
		if(this.comboFamilia == null) {
			this.comboFamilia = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), 1336, FamiliaProdutoRN.getInstance());
		}
		return this.comboFamilia;
	}

	private UnicoAutoCompletionComboBox getComboUnidade(){
    	if (this.comboUnidade == null){
    		this.comboUnidade = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 11);
    		this.comboUnidade.setRegraNegocio(UnidademedidaRN.getInstance());
    	}
    	return this.comboUnidade;
	}

	private UnicoTableComboBox getComboNaturezaOperacaoControlePerda() {
		if (this.comboNaturezaOperacaoControlePerda == null) {
			this.comboNaturezaOperacaoControlePerda = new UnicoTableComboBoxCfop(XorStringDecoderA.decode(""), 18);
			this.comboNaturezaOperacaoControlePerda.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOPInternaExterna(Contexto.getInstance().getSessao(), true, TipoMovimento.SAIDA));
			configuraComboNaturezaOperacao(this.comboNaturezaOperacaoControlePerda);
			this.comboNaturezaOperacaoControlePerda.addValidador((campo,novoValor)-> NaturezaOperacaoRN.getInstance().validarCfopControlePerda(this.comboNaturezaOperacaoControlePerda.getValorLong()));
		}
		return this.comboNaturezaOperacaoControlePerda;
	}

	private UnicoTableComboBox getComboNaturezaOperacaoEntradaInterna(){
		if (this.comboNaturezaOperacaoEntradaInterna == null) {
			this.comboNaturezaOperacaoEntradaInterna = new UnicoTableComboBoxCfop(XorStringDecoderA.decode(""), 18);
			this.comboNaturezaOperacaoEntradaInterna.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOPInternaExterna(Contexto.getInstance().getSessao(), true, TipoMovimento.ENTRADA));
			configuraComboNaturezaOperacao(this.comboNaturezaOperacaoEntradaInterna);
		}
	    return this.comboNaturezaOperacaoEntradaInterna;
	}
	
	private UnicoTableComboBox getComboNaturezaOperacaoSaidaInterna(){
    	if (this.comboNaturezaOperacaoSaidaInterna == null){
    		this.comboNaturezaOperacaoSaidaInterna = new UnicoTableComboBoxCfop(XorStringDecoderA.decode(""), 18);
    		this.comboNaturezaOperacaoSaidaInterna.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOPInternaExterna(Contexto.getInstance().getSessao(), true, TipoMovimento.SAIDA));
    		configuraComboNaturezaOperacao(this.comboNaturezaOperacaoSaidaInterna);
    	}
    	return this.comboNaturezaOperacaoSaidaInterna;
	}

	private UnicoTableComboBox getComboNaturezaOperacaoEntradaExterna(){
		if (this.comboNaturezaOperacaoEntradaExterna == null){
			this.comboNaturezaOperacaoEntradaExterna = new UnicoTableComboBoxCfop(XorStringDecoderA.decode(""), 18);
			this.comboNaturezaOperacaoEntradaExterna.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOPInternaExterna(Contexto.getInstance().getSessao(), false, TipoMovimento.ENTRADA));
			configuraComboNaturezaOperacao(this.comboNaturezaOperacaoEntradaExterna);
		}
		return this.comboNaturezaOperacaoEntradaExterna;
	}
	
	private UnicoTableComboBox getComboNaturezaOperacaoSaidaExterna(){
		if(this.comboNaturezaOperacaoSaidaExterna == null){
			this.comboNaturezaOperacaoSaidaExterna = new UnicoTableComboBoxCfop(XorStringDecoderA.decode(""), 18);
			this.comboNaturezaOperacaoSaidaExterna.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOPInternaExterna(Contexto.getInstance().getSessao(), false, TipoMovimento.SAIDA));
			configuraComboNaturezaOperacao(this.comboNaturezaOperacaoSaidaExterna);
		}
		return this.comboNaturezaOperacaoSaidaExterna;
	}
	
	private UnicoTableComboBox getComboNaturezaOperacaoEntradaDevolucaoExterna(){
		if(this.comboNaturezaOperacaoEntradaDevolucaoExterna == null){
			this.comboNaturezaOperacaoEntradaDevolucaoExterna = new UnicoTableComboBoxCfop(XorStringDecoderA.decode(""), 18);
			this.comboNaturezaOperacaoEntradaDevolucaoExterna.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOPInternaExterna(Contexto.getInstance().getSessao(), false, TipoMovimento.ENTRADA));
			configuraComboNaturezaOperacao(this.comboNaturezaOperacaoEntradaDevolucaoExterna);
		}
		return this.comboNaturezaOperacaoEntradaDevolucaoExterna;
	}
	
	private UnicoTableComboBox getComboNaturezaOperacaoEntradaDevolucaoInterna(){
		if(this.comboNaturezaOperacaoEntradaDevolucaoInterna == null){
			this.comboNaturezaOperacaoEntradaDevolucaoInterna = new UnicoTableComboBoxCfop(XorStringDecoderA.decode(""), 18);
			this.comboNaturezaOperacaoEntradaDevolucaoInterna.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOPInternaExterna(Contexto.getInstance().getSessao(), true, TipoMovimento.ENTRADA));
			configuraComboNaturezaOperacao(this.comboNaturezaOperacaoEntradaDevolucaoInterna);
		}
		return this.comboNaturezaOperacaoEntradaDevolucaoInterna;
	}
	
	private UnicoTableComboBox getComboNaturezaOperacaoSaidaDevolucaoExterna(){
		if(this.comboNaturezaOperacaoSaidaDevolucaoExterna == null){
			this.comboNaturezaOperacaoSaidaDevolucaoExterna = new UnicoTableComboBoxCfop(XorStringDecoderA.decode(""), 18);
			this.comboNaturezaOperacaoSaidaDevolucaoExterna.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOPInternaExterna(Contexto.getInstance().getSessao(), false, TipoMovimento.SAIDA));
			configuraComboNaturezaOperacao(this.comboNaturezaOperacaoSaidaDevolucaoExterna);
		}
		return this.comboNaturezaOperacaoSaidaDevolucaoExterna;
	}
	
	private UnicoTableComboBox getComboNaturezaOperacaoSaidaDevolucaoInterna(){
		if(this.comboNaturezaOperacaoSaidaDevolucaoInterna == null){
			this.comboNaturezaOperacaoSaidaDevolucaoInterna = new UnicoTableComboBoxCfop(XorStringDecoderA.decode(""), 18);
			this.comboNaturezaOperacaoSaidaDevolucaoInterna.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOPInternaExterna(Contexto.getInstance().getSessao(), true, TipoMovimento.SAIDA));
			configuraComboNaturezaOperacao(this.comboNaturezaOperacaoSaidaDevolucaoInterna);
		}
		return this.comboNaturezaOperacaoSaidaDevolucaoInterna;
	}
	
	private UnicoTableComboBox getComboNaturezaOperacaoEntradaTransferenciaExterna(){
		if(this.comboNaturezaOperacaoEntradaTransferenciaExterna == null){
			this.comboNaturezaOperacaoEntradaTransferenciaExterna = new UnicoTableComboBoxCfop(XorStringDecoderA.decode(""), 18);
			this.comboNaturezaOperacaoEntradaTransferenciaExterna.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOPInternaExterna(Contexto.getInstance().getSessao(), false, TipoMovimento.ENTRADA));
			configuraComboNaturezaOperacao(this.comboNaturezaOperacaoEntradaTransferenciaExterna);
		}
		return this.comboNaturezaOperacaoEntradaTransferenciaExterna;
	}
	
	private UnicoTableComboBox getComboNaturezaOperacaoEntradaTransferenciaInterna(){
		if(this.comboNaturezaOperacaoEntradaTransferenciaInterna == null){
			this.comboNaturezaOperacaoEntradaTransferenciaInterna = new UnicoTableComboBoxCfop(XorStringDecoderA.decode(""), 18);
			this.comboNaturezaOperacaoEntradaTransferenciaInterna.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOPInternaExterna(Contexto.getInstance().getSessao(), true, TipoMovimento.ENTRADA));
			configuraComboNaturezaOperacao(this.comboNaturezaOperacaoEntradaTransferenciaInterna);
		}
		return this.comboNaturezaOperacaoEntradaTransferenciaInterna;
	}
	
	private UnicoTableComboBox getComboNaturezaOperacaoSaidaTransferenciaExterna(){
		if(this.comboNaturezaOperacaoSaidaTransferenciaExterna == null){
			this.comboNaturezaOperacaoSaidaTransferenciaExterna = new UnicoTableComboBoxCfop(XorStringDecoderA.decode(""), 18);
			this.comboNaturezaOperacaoSaidaTransferenciaExterna.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOPInternaExterna(Contexto.getInstance().getSessao(), false, TipoMovimento.SAIDA));
			configuraComboNaturezaOperacao(this.comboNaturezaOperacaoSaidaTransferenciaExterna);
		}
		return this.comboNaturezaOperacaoSaidaTransferenciaExterna;
	}
	
	private UnicoTableComboBox getComboNaturezaOperacaoSaidaExternaNaoContribuinte(){
		if(this.comboNaturezaOperacaoSaidaExternaNaoContribuinte == null){
			this.comboNaturezaOperacaoSaidaExternaNaoContribuinte = new UnicoTableComboBoxCfop(XorStringDecoderA.decode(""), 18);
			this.comboNaturezaOperacaoSaidaExternaNaoContribuinte.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOPInternaExterna(Contexto.getInstance().getSessao(), false, TipoMovimento.SAIDA));
			configuraComboNaturezaOperacao(this.comboNaturezaOperacaoSaidaExternaNaoContribuinte);
		}
		return this.comboNaturezaOperacaoSaidaExternaNaoContribuinte;
	}
	
	private UnicoTableComboBox getComboNaturezaOperacaoSaidaTransferenciaInterna(){
		if(this.comboNaturezaOperacaoSaidaTransferenciaInterna == null){
			this.comboNaturezaOperacaoSaidaTransferenciaInterna = new UnicoTableComboBoxCfop(XorStringDecoderA.decode(""), 18);
			this.comboNaturezaOperacaoSaidaTransferenciaInterna.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOPInternaExterna(Contexto.getInstance().getSessao(), true, TipoMovimento.SAIDA));
			configuraComboNaturezaOperacao(this.comboNaturezaOperacaoSaidaTransferenciaInterna);
		}
		return this.comboNaturezaOperacaoSaidaTransferenciaInterna;
	}
	
	// Branch property 264 decides whether column 3 is searched as well
	private void configuraComboNaturezaOperacao(final UnicoTableComboBox combo){
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 264)) {
			combo.setColunaPesquisa(3);
			combo.setSearchColumnIndices(1,2,3);
		} else {
			combo.setColunaPesquisa(2);
			combo.setSearchColumnIndices(1,2);
		}
	}

	private UnicoEnumComboBox<EnumSimNao> getChkGerarCodigoBarras() {
		if(this.chkGerarCodigoBarras == null) {
			this.chkGerarCodigoBarras = new UnicoEnumComboBox<>(EnumSimNao.class, true, XorStringDecoderA.decode(""));
			this.chkGerarCodigoBarras.setSelectedIndex(0);
		}
		return this.chkGerarCodigoBarras;
	}

	private UnicoEnumComboBox<EnumSimNao> getChkInativo() {
		if(this.chkInativo == null) {
			this.chkInativo = new UnicoEnumComboBox<>(EnumSimNao.class, true, XorStringDecoderA.decode(""));
			this.chkInativo.setSelectedIndex(0);
		}
		return this.chkInativo;
	}

}

/*
 * Records a snapshot of a price formation as a FormacaoPrecoLog, but only when it differs from the
 * last stored snapshot for the same product (and branch, when the form has one). insert builds the
 * snapshot with gerarFormacaoPrecoLog, stamps the user and branch, and asks gravaLog whether
 * anything changed. Only then does it save the log and hand its price-tier (pauta) rows to
 * FormacaoPrecoLogPautaPrecoRN under the new log id. gravaLog first compares the scalar fields
 * with ComparadorPOJO, and compares tiers one by one only when those fields match.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.ComparadorPOJO;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.FormacaoPrecoProdutoLogCommonDAO;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.FormacaoPrecoLog;
import br.telnerio.commons.domain.pojo.FormacaoPrecoLogPautaPreco;
import br.telnerio.commons.domain.pojo.FormacaoPrecoPautaPreco;

import java.util.ArrayList;
import java.util.List;

public class FormacaoPrecoLogCommonRN extends AbstractRegraNegocio<FormacaoPrecoLog, FormacaoPrecoProdutoLogCommonDAO> {
    
    /**
     * Returns the shared instance kept by PoolRegraNegocio rather than a new object.
     */
    public static FormacaoPrecoLogCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(FormacaoPrecoLogCommonRN.class);
	}


	/**
	 *  Construtor Normal. 
	 */
	public FormacaoPrecoLogCommonRN() {
		super(new FormacaoPrecoProdutoLogCommonDAO());
	}	
	
	/**
	 *  Construtor Injetor de Dependencias. 
	 *  
	 *  @param dao
	 */
	public FormacaoPrecoLogCommonRN(FormacaoPrecoProdutoLogCommonDAO dao) {
		// Uses the given DAO instead of creating one; every query in this class goes through
		// getDao().
		super(dao);
	}
	
	

	/**
	 * Insere um log na formações de preço
	 * 
	 * @param sessao Dados da sessao do usuario
	 * @param precoForm Nova produtoPreco
	 * @throws UnicoMensagemUsuarioException
	 */
	public void insert(final Sessao sessao, final FormacaoPreco precoForm) throws UnicoMensagemUsuarioException {
	    // The snapshot is built before the change check, but gravaLog compares against the form
	    // itself, not this log object.
	    FormacaoPrecoLog log = this.gerarFormacaoPrecoLog(precoForm);
	    log.setIdUsuario(sessao.getUsuario().getId());

	    // With PRECO_POR_FILIAL active the branch comes from the form being saved; otherwise it is
	    // the session's current branch.
	    if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)){
		    log.setIdFilial(precoForm.getIdFilial());
	    }else {
		    log.setIdFilial(sessao.getFilial().getId());
	    }
	    
	    // When nothing changed, neither the log nor its tiers are written. Tier rows are saved
	    // only after gravar and take log.getId() as their parent id.
	    if(this.gravaLog(precoForm)) {
	        gravar(0, log, sessao);
	        FormacaoPrecoLogPautaPrecoRN.getInstance().gravarLista(sessao, log.getId(), log.getPautasPreco());
	    }
	}


	/**
	 * Package-private deletion of the logs of one product, passed straight to the DAO.
	 */
	void excluiPorIdProduto(Sessao sessao, Long idProduto) {
	    getDao().excluiPorIdProduto(sessao, idProduto);	    
	}


	/**
	 * @param precoForm
	 * @return FormacaoPrecoLog
	 */
	private FormacaoPrecoLog gerarFormacaoPrecoLog(final FormacaoPreco precoForm) {
		// Copies the form field by field. Calculated values land in the plain log fields further
		// down, e.g. getPercentualLucroCalculado goes to setPercentualLucro.
		FormacaoPrecoLog log = new FormacaoPrecoLog();
		log.setIdProduto(precoForm.getProduto().getId());
		log.setModoCalculoPreco(precoForm.getModoCalculoPreco());
		log.setTipoValorCalculoCusto(precoForm.getTipoValorCalculoCusto());
		log.setCustoMedio(precoForm.getCustoMedio());
		log.setPrecoUltimaCompra(precoForm.getPrecoUltimaCompra());
		log.setDesconto(precoForm.getDesconto());
		log.setCasasDecimaisCusto(precoForm.getCasasDecimaisCusto());
		log.setCasasDecimaisPreco(precoForm.getCasasDecimaisPreco());
		log.setPercentualFreteOutrasDespesas(precoForm.getPercentualFreteOutrasDespesas());
		log.setValorFreteOutrasDespesas(precoForm.getValorFreteOutrasDespesas());
		log.setPercentualIcmsStEntrada(precoForm.getPercentualIcmsStEntrada());
		log.setValorIcmsStEntrada(precoForm.getValorIcmsStEntrada());
		log.setPercentualFcpStEntrada(precoForm.getPercentualFcpStEntrada());
		log.setValorFcpStEntrada(precoForm.getValorFcpStEntrada());
		log.setPercentualIpi(precoForm.getPercentualIpi());
		log.setValorIpi(precoForm.getValorIpi());
		log.setValorBaseIpi(precoForm.getValorBaseIpi());
		log.setPercentualIpiSaida(precoForm.getPercentualDespesasVariaveisVenda());
		log.setValorIpiSaida(precoForm.getValorIpiSaida());
		log.setPercentualIcmsEntrada(precoForm.getPercentualIcmsEntrada());
		log.setPercentualReducaoIcmsEntrada(precoForm.getPercentualReducaoIcmsEntrada());
		log.setPercentualDiferidoIcmsEntrada(precoForm.getPercentualDiferidoIcmsEntrada());
		log.setValorIcmsEntrada(precoForm.getValorIcmsEntrada());
		log.setPercentualOutrosImpostosCusto(precoForm.getPercentualOutrosImpostosCusto());
		log.setValorOutrosImpostosCusto(precoForm.getValorOutrosImpostosCusto());
		log.setBasePisCofinsEntrada(precoForm.getBasePisCofinsEntrada());
		log.setPercentualPisCofinsEntrada(precoForm.getPercentualPisCofinsEntrada());
		log.setValorPisCofinsEntrada(precoForm.getValorPisCofinsEntrada());
		log.setPercentualOutrosValoresCusto(precoForm.getPercentualOutrosValoresCusto());
		log.setValorOutrosValoresCusto(precoForm.getValorOutrosValoresCusto());
		log.setPercentualCustoAdicional(precoForm.getPercentualCustoAdicional());
		log.setValorCustoAdicional(precoForm.getValorCustoAdicional());
		log.setCustoCompra(precoForm.getCustoCompra());
		log.setCustoAquisicao(precoForm.getCustoAquisicao());
		log.setPontoEquilibrio(precoForm.getPontoEquilibrio());
		log.setRebaixa(precoForm.getRebaixa());
		log.setSaldoEstoqueRebaixa(precoForm.getSaldoEstoqueRebaixa());
		log.setValorTotalRebaixa(precoForm.getValorTotalRebaixa());
		log.setObservacaoRebaixa(precoForm.getObservacaoRebaixa());
		log.setIdMotivoRebaixa(precoForm.getIdMotivoRebaixa());
		log.setOrigemCusto(precoForm.getOrigemCusto());
		log.setCustoAlteradoPor(precoForm.getCustoAlteradoPor());
		log.setValorFreteConhecimento(precoForm.getValorFreteConhecimento());
		log.setValorVendor(precoForm.getValorVendor());
		log.setValorLancamentoSpedCusto(precoForm.getValorLancamentoSpedCusto());
		log.setValorLancamentoSpedCustoDebito(precoForm.getValorLancamentoSpedCustoDebito());
		log.setBaseIcmsConhecimento(precoForm.getBaseIcmsConhecimento());
		log.setBasePisCofinsConhecimento(precoForm.getBasePisCofinsConhecimento());
		log.setPisConhecimento(precoForm.getPisConhecimento());
		log.setCofinsConhecimento(precoForm.getCofinsConhecimento());
		log.setIcmsConhecimento(precoForm.getIcmsConhecimento());
		log.setPercentualIcmsSaida(precoForm.getPercentualIcmsSaida());
		log.setValorIcmsSaida(precoForm.getValorIcmsSaida());
		log.setAliquotaReducaoIcmsNfcESat(precoForm.getAliquotaReducaoIcmsNfcESat());
		log.setPercentualCustoIndireto(precoForm.getPercentualCustoIndireto());
		log.setValorCustoIndireto(precoForm.getValorCustoIndireto());
		log.setValorIcmsDiferencialEntrada(precoForm.getValorIcmsDiferencialEntrada());
		log.setAliquotaIcmsDiferencialEntrada(precoForm.getAliquotaIcmsDiferencialEntrada());
		log.setPercentualOutrosImpostosPreco(precoForm.getPercentualOutrosImpostosPreco());
		log.setValorOutrosImpostosPreco(precoForm.getValorOutrosImpostosPreco());
		log.setPercentualComissao(precoForm.getPercentualComissao());
		log.setValorComissao(precoForm.getValorComissao());
		log.setPercentualPisCofinsSaida(precoForm.getPercentualPisCofinsSaida());
		log.setValorPisCofinsSaida(precoForm.getValorPisCofinsSaida());
		
		log.setPercentualLucro(precoForm.getPercentualLucroCalculado());
		log.setValorLucro(precoForm.getValorLucroCalculado());
		log.setPercentualLucroAjustado(precoForm.getPercentualLucroAjustado());
		log.setValorLucroAjustado(precoForm.getValorLucroAjustado());
		log.setPercentualMarkup(precoForm.getPercentualMarkupCalculado());
		log.setValorMarkup(precoForm.getValorMarkupCalculado());
		log.setPercentualMarkupAjustado(precoForm.getPercentualMarkupAjustado());
		log.setValorMarkupAjustado(precoForm.getValorMarkupAjustado());
		log.setPrecoVenda(precoForm.getPrecoVendaCalculado());
		log.setPrecoVendaAjustado(precoForm.getPrecoVendaAjustado());
		log.setPercentualPrecoMinimoVenda(precoForm.getPercentualPrecoMinimoVenda());
		log.setPrecoMinimoVenda(precoForm.getPrecoMinimoVenda());

        // Only one tier form is filled in the log. With PAUTA_PRECO_CADASTRO active the tiers are
        // a list of rows; otherwise the four fixed tier price and quantity fields are copied.
        if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)){
            log.setPautasPreco(getPautasFormacaoPreco(precoForm.getPautasPreco()));
        }else {
            log.setPrecoVendaAjustadoPauta1(precoForm.getPrecoVendaAjustadoPauta1());
            log.setPrecoVendaAjustadoPauta2(precoForm.getPrecoVendaAjustadoPauta2());
            log.setPrecoVendaAjustadoPauta3(precoForm.getPrecoVendaAjustadoPauta3());
            log.setPrecoVendaAjustadoPauta4(precoForm.getPrecoVendaAjustadoPauta4());
            log.setQuantidadePauta1(precoForm.getQuantidadePauta1());
            log.setQuantidadePauta2(precoForm.getQuantidadePauta2());
            log.setQuantidadePauta3(precoForm.getQuantidadePauta3());
            log.setQuantidadePauta4(precoForm.getQuantidadePauta4());
        }
		return log;
	}


	/**
	 * Maps each form tier to a log tier, copying idPauta and quantity and storing the tier price
	 * as precoVendaAjustado. A null or empty input gives an empty list, never null.
	 */
	public List<FormacaoPrecoLogPautaPreco> getPautasFormacaoPreco(final List<FormacaoPrecoPautaPreco> pautasPreco) {
	    List<FormacaoPrecoLogPautaPreco> listPautas = new ArrayList<>();
        if(!Util.listNullOrEmpty(pautasPreco)){
            for (FormacaoPrecoPautaPreco pauta : pautasPreco) {
                FormacaoPrecoLogPautaPreco formacao = new FormacaoPrecoLogPautaPreco();
                formacao.setIdPauta(pauta.getIdPauta());
                formacao.setQuantidade(pauta.getQuantidade());
                formacao.setPrecoVendaAjustado(pauta.getPreco());
                listPautas.add(formacao);
            }
        }
	    return listPautas;
	}


	/**
	 * Verifica se há valores diferentes entre o último log gravado e a formacaoPreco que será salva, se houver retorna verdadeiro
	 * 
	 * @param precoForm Nova formacaoPreco
	 * @return boolean Se o log pode ser gravado ou não
	 */
	private boolean gravaLog(FormacaoPreco precoForm) {
		// The product id falls back to the nested product's id when the form's own field is null.
		Long idProduto = precoForm.getIdProduto();
		Long idFilial = precoForm.getIdFilial();
		if(idProduto == null)
			idProduto = precoForm.getProduto().getId();

		boolean gravar = true;
		FormacaoPrecoLog preco;
		FormacaoPrecoLog formacaoPrecoLog;
		// Without a branch the latest log for the product is taken regardless of branch; with one,
		// the latest for that product and branch.
		if(idFilial == null){
			formacaoPrecoLog = getDao().buscaUltimoRegistro(idProduto);
			preco = formacaoPrecoLog;
		}else {
			formacaoPrecoLog = getDao().buscaUltimoRegistro(idProduto, idFilial);
			preco = formacaoPrecoLog;
		}

		// With no previous log, gravar stays true, so the first snapshot of a product is always
		// written.
		if (formacaoPrecoLog != null) {
			gravar = ComparadorPOJO.getInstance().isValoresDiferentes(preco,precoForm);
			if(!gravar) {
			    // Stored tiers are loaded only when the scalar fields match. They are set on the
			    // same object that preco refers to, so isPautasComPrecosDiferentes reads them
			    // through preco. If both tier lists are empty, gravar stays false and nothing is
			    // saved.
			    formacaoPrecoLog.setPautasPreco(FormacaoPrecoLogPautaPrecoRN.getInstance().buscarListaPorIdFormacaoPrecoLog(formacaoPrecoLog.getId()));
			    if(!Util.listNullOrEmpty(formacaoPrecoLog.getPautasPreco()) || !Util.listNullOrEmpty(precoForm.getPautasPreco())){
			        gravar = isPautasComPrecosDiferentes(preco, precoForm);
			    }
			}
        }
		return gravar;
	}


    /**
     * Returns true when a tier of the last log has a different price or quantity than the form's
     * tier with the same idPauta, or when the form has an idPauta the log lacks. Example: log {1:
     * 10.00 x 1}, form {1: 10.00 x 1, 2: 9.50 x 10}; the loop finds no change and collects listIds
     * = [1], then tier 2 is not in it, so the result is true. A log tier absent from the form does
     * not by itself make it true.
     */
    private boolean isPautasComPrecosDiferentes(FormacaoPrecoLog preco, FormacaoPreco precoForm) {
        boolean gravar = false;
        FormacaoPrecoPautaPreco nova;
        List<Long> listIds = new ArrayList<>();
        // Without pautas in the new price there is nothing to match and no new pauta to store.
        if(precoForm.getPautasPreco() == null){
            return false;
        }

        for (FormacaoPrecoLogPautaPreco antiga : preco.getPautasPreco()) {
            listIds.add(antiga.getIdPauta());
            // Matches by idPauta and takes the first form tier found. With no match, gravar keeps
            // its earlier false value.
            nova = precoForm.getPautasPreco().stream().filter(p -> p.getIdPauta().equals(antiga.getIdPauta())).findFirst().orElse(null);
            if(nova != null){
                gravar = !antiga.getPrecoVendaAjustado().equals(nova.getPreco()) || !antiga.getQuantidade().equals(nova.getQuantidade());
            }
            
            // Stops at the first differing tier; listIds is then incomplete, but the later check
            // is skipped because gravar is already true.
            if(gravar){
                break;
            }
        }

        // Pautas novas que não existiam no último log também exigem gravação
        if(!gravar){
            gravar = precoForm.getPautasPreco().stream().anyMatch(p -> !listIds.contains(p.getIdPauta()));
        }

        return gravar;
    }

}

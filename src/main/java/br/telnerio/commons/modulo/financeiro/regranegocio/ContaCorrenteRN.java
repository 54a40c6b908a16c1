/*
 * Business rules for bank and cash accounts, built on the common account rules with a
 * ContaCorrenteDAO, so most queries are passed straight to that DAO. Balances come from the DAO
 * per account and date, and the initial balance sums today's balance over the accounts of the
 * given branches. Other methods hand out the next remittance sequence by saving the account, build
 * combo box controllers, map encargo settings per account and pick PIX-receiving accounts for a
 * PDV branch. When the online banking feature is on and the account holds a credential, they also
 * fetch the live balance through the bank integration.
 */
package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.core.bancoonline.IntegracaoBancoOnline;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.uboleto.bancos.cecred.CarteiraCecred1ComRegistro;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ParametroCalculoEncargo;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.regranegocio.ContaCorrenteCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetorno;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetornoSaldo;
import br.telnerio.commons.modulo.financeiro.dao.ContaCorrenteDAO;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class ContaCorrenteRN extends ContaCorrenteCommonRN {

    public ContaCorrenteRN() {
        super(new ContaCorrenteDAO());
    }
    
    /**
     * Reads the account, increments its stored remittance sequence and saves it through alterar,
     * so each call uses up a number: a stored 41 returns and persists 42. An unknown id returns 0
     * and writes nothing.
     */
    public int getProximoSequenciaRemessa(Sessao sessao, Long idContaCorrente) throws UnicoMensagemUsuarioException {
    	int sequenciaRemessa = 0;
    	ContaCorrente conta = buscarPorId(idContaCorrente);
    	if(conta != null) {
            sequenciaRemessa = conta.getSequenciaRemessa() + 1;
            conta.setSequenciaRemessa(sequenciaRemessa);
            alterar(conta, sessao);
    	}
    	return sequenciaRemessa;
    }
    
    
    public boolean isContaCorrenteImprimeBoleto(Long idContaCorrente) {
    	return ContaCorrenteDAO.getInstance().isContaCorrenteImprimeBoleto(idContaCorrente);
    }

    /**
     * With no branch ids the loop is skipped and the result is zero; otherwise each account's
     * balance for today is added, so two accounts at 100.00 and -30.00 give 70.00.
     */
    public BigDecimal getSaldoInicial(Long... idsFiliais) {
        BigDecimal saldoTodasContas = BigDecimal.ZERO;
        if (!Util.arrayNullOrEmpty(idsFiliais)) {
            LocalDate dataAtual = DataHoraFactory.getData();
            List<ContaCorrente> listaContaCorrente = getInstance().buscarListaPorFiliais(idsFiliais);
            for (ContaCorrente conta : listaContaCorrente) {
                saldoTodasContas = saldoTodasContas.add(getInstance().getSaldoNaData(conta.getId(), dataAtual));
            }
        }
        return saldoTodasContas;
    }

    /**
     * A null date or a null or zero account id yields zero without querying the DAO.
     */
    public BigDecimal getSaldoNaData(Long idContaCorrente, LocalDate data) {
        if (data == null || Util.longNullOuZero(idContaCorrente)) {
            return BigDecimal.ZERO;
        }
        return getDao().getSaldoNaData(idContaCorrente, data);
    }

    public ContaCorrente buscaContaCorrenteFilial(Long idFilial, boolean somenteAtivas) {
        return getDao().buscaContaCorrenteFilial(idFilial, somenteAtivas);
    }

    public ContaCorrente buscaContaCorrentePorBancoAgenciaConta(Long idBanco, String agencia, String numero_conta) {
        return getDao().buscaContaCorrentePorBancoAgenciaConta(idBanco, agencia, numero_conta);
    }
    
    public List<ContaCorrente> buscaContasCorrentesPorBanco(Long idBanco) {
        return getDao().buscaContasCorrentesPorBanco(idBanco);
    }

    public static ContaCorrenteRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ContaCorrenteRN.class);
    }

    public UnicoComboboxControler getComboContaCaixa(Sessao sessao, boolean addTodas) {
        return new UnicoComboboxControler(getDao().getSelectComboCaixas(sessao, addTodas));
    }

    /**
     * Only accounts the DAO reports as charging financial encargos are keyed here; if one of them
     * has its flag off, it maps to null, because the builder below returns null.
     */
    public Map<Long, ParametroCalculoEncargo> getParametrosCalculoEncargoPorContaCorrente() {
        Map<Long, ParametroCalculoEncargo> map = new HashMap<Long, ParametroCalculoEncargo>();
        for (ContaCorrente conta : getDao().buscaContasCorrentesComEncargosFinanceiros()) {
            map.put(conta.getId(), getParametrosCalculoEncargoPorTipoDocumento(conta));
        }
        return map;
    }

    /**
     * Copies the interest, fine and early-payment discount percentages, the weekend flags and the
     * grace days of each charge into a new parameter object. An account that does not calculate
     * encargos gets null, so callers must check for it.
     */
    public ParametroCalculoEncargo getParametrosCalculoEncargoPorTipoDocumento(ContaCorrente conta) {
    	if(conta.isCalcularEncargosFinanceiros()) {
            ParametroCalculoEncargo usado = new ParametroCalculoEncargo();
            usado.setPercentualJuros(conta.getJurosEncargos());
            usado.setPercentualMulta(conta.getMultaEncargos());
            usado.setPercentualDescontoAntecipacao(conta.getDescontoAntecipacao());
            usado.setDesconsideraSabado(conta.isDesconsideraSabado());
            usado.setDesconsideraDomingo(conta.isDesconsideraDomingo());
            usado.setDiasJuros(conta.getDiasDesconsiderarJuros());
            usado.setDiasMulta(conta.getDiasDesconsiderarMulta());
            usado.setDiasDescontoAntecipado(conta.getDiasDesconsiderarDesconto());
            return usado;
        }
		return null;        	

	}

    public List<ContaCorrente> getComboContaCaixaWeb(Sessao sessao, boolean somenteAtivas) {
        return getDao().getComboContaCaixaWeb(sessao, somenteAtivas);
    }

    public List<ContaCorrente> getComboContaCorrenteTodasWeb(Sessao sessao) {
        return getDao().getComboContaCorrenteTodasWeb(sessao);
    }

	public UnicoComboboxControler getComboContaCorrenteTodas(Sessao sessao) {
		// TRUE SIGNIFICA ADICIONAR O TODAS
		return new UnicoComboboxControler(getDao().getSelectComboContasCorrente(sessao, true));
	}

	public UnicoComboboxControler getComboContaCorrente(Sessao sessao) {
		// FALSE SIGNIFICA NAO ADICIONAR O TODAS
		return new UnicoComboboxControler(getDao().getSelectComboContasCorrente(sessao, false));
	}
	
    public UnicoComboboxControler getComboTodasContaCorrente(Sessao sessao) {
        return new UnicoComboboxControler(getDao().getSelectComboTodasContasCorrente(sessao));
    }	

    public List<ContaCorrente> getComboContaCorrenteWeb(Sessao sessao) {
        return getDao().getComboContaCorrenteWeb(sessao);
    }	

	public UnicoComboboxControler getComboCobrebemX(Sessao sessao) {
		return new UnicoComboboxControler(getDao().getSelectComboCobrebemX(sessao));
	}

	/**
	 * Depends only on the licence: a boleto licence or a demonstration licence enables it,
	 * whatever the session.
	 */
	public boolean isContaUsaUBoleto(Sessao sessao) {
		if (LicencaManager.getInstance().isBoleto() || LicencaManager.getInstance().isDemonstracao()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Narrows the inherited DAO so the account-specific queries can be called; the constructor
	 * passes a ContaCorrenteDAO, which keeps the cast valid.
	 */
	@Override
	public ContaCorrenteDAO getDao() {
		return (ContaCorrenteDAO) super.getDao();
	}

    public BigDecimal getSaldoAnterior(Long idContaCorrente, Long idFilial) {
        return getDao().getSaldoAnterior(idContaCorrente, idFilial);
    }
    
    
    /**
     * The PDV transaction cash account uses the fixed id -2 and is created only when that lookup
     * finds nothing, so repeated calls do not duplicate it. The cash finalizer is updated on every
     * call.
     */
    public void criarCaixaTransacaoPDV(Sessao sessao) throws UnicoMensagemUsuarioException{
        ContaCorrente c = (ContaCorrente) ContaCorrenteCommonRN.getInstance().buscarPorId(-2L);
        if(c==null){
        	incluirCaixaTransacaoPDV();
        }
        
        FinalizadorRN.getInstance().atualizarFinalizadorDinheiro(sessao);
    }
    
    public String getCaminhoImagemWeb(Long idContaCorrente) {
    	return getDao().getCaminhoImagemWeb(idContaCorrente);
	}
    
    /**
     * Returns 0 when the bank's code differs from the fixed code decoded here, or when the
     * requested length fits. Only a length above the CarteiraCecred1ComRegistro limit returns that
     * limit, so a nonzero result is the maximum to enforce.
     */
    public Integer validaTamanhoConvenioBanco(Long idBanco,Integer tamanhoConvenio) {
    	Integer tamanhoPermitido = 0;
    	if(BancoRN.getInstance().buscarPorId(idBanco).getCodigo().equals(XorStringDecoderB.decryptWithFixedKey(""))) {
    		CarteiraCecred1ComRegistro carteiraCecred = new CarteiraCecred1ComRegistro();
    		if(tamanhoConvenio > carteiraCecred.getTamanhoConvenio()) {
    			tamanhoPermitido = carteiraCecred.getTamanhoConvenio();
    		}
    	}
    	
    	return tamanhoPermitido;

	}

    public List<ContaCorrente> buscarListaPdv(Long idFilial) {
	    List<ContaCorrente> listaContaCorrentes = new ArrayList<>();
		List<ContaCorrente> listaTodasContaCorrentes = buscarLista();
		for (ContaCorrente contaCorrente : listaTodasContaCorrentes) {
			if (isContaCorrenteValidaPdv(contaCorrente, idFilial)) {
				listaContaCorrentes.add(contaCorrente);
			}
		}
		return listaContaCorrentes;
	}
    
    public List<ContaCorrente> buscarListaPorFiliais(Long... idsFiliais) {
        return getDao().buscarListaPorFiliais(idsFiliais);
    }

	/**
	 * An account qualifies when it receives PIX, is active, is not a cash account and has a
	 * positive id, which leaves out fixed ids such as -2. It must also have no branch (null or
	 * zero) or belong to the given one.
	 */
	private static boolean isContaCorrenteValidaPdv(ContaCorrente contaCorrente, Long idFilial) {
		return contaCorrente.isReceberPixPdv() && !contaCorrente.isInativo() && !contaCorrente.isCaixa()
				&& contaCorrente.getId().compareTo(0L) > 0
				&& (Util.longNullOuZero(contaCorrente.getIdFilial()) || contaCorrente.getIdFilial().equals(idFilial));
	}

	/**
	 * A null or zero id, or an id with no stored account, counts as not integrated.
	 */
	public boolean possuiIntegracaoOnline(Long idContaCorrente) {
		boolean integroOnLine = false;
		if (!Util.longNullOuZero(idContaCorrente)) {
			ContaCorrente contaCorrente = buscarPorId(idContaCorrente);
			if (contaCorrente != null) {
				integroOnLine = possuiIntegracaoOnline(contaCorrente);
			}
		}
		return integroOnLine;
	}

	/**
	 * Needs both the BANCO_ONLINE feature and a credential; a non-empty API key or a non-empty
	 * temporary token is enough.
	 */
	public boolean possuiIntegracaoOnline(ContaCorrente contaCorrente) {
		return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.BANCO_ONLINE)
				&& (!Util.stringNullOrEmpty(contaCorrente.getChaveAPI()) || !Util.stringNullOrEmpty(contaCorrente.getTokenTemporario()));
	}
    public BancoOnlineRetornoSaldo buscarSaldoContaCorrenteOnLine(Sessao sessao, Long idContaCorrente) throws UnicoMensagemUsuarioException {
    	
    	ContaCorrente contaCorrente = buscarPorId(idContaCorrente);
    	return buscarSaldoContaCorrenteOnLine(sessao, contaCorrente);
		
		
	}
    
    /**
     * A null account returns null without contacting the bank. Otherwise an IntegracaoBancoOnline
     * built for this session and account is queried, and a null reply also gives null.
     */
    public BancoOnlineRetornoSaldo buscarSaldoContaCorrenteOnLine(Sessao sessao, ContaCorrente contaCorrente) throws UnicoMensagemUsuarioException {
		BancoOnlineRetornoSaldo bancoOnlineRetornoSaldo = null;
		
		if(contaCorrente == null ) {
    		return null;
    	}
    	
		IntegracaoBancoOnline integracao = new IntegracaoBancoOnline(sessao, contaCorrente);
		BancoOnlineRetorno retorno = integracao.buscarSaldoContaCorrente();
		if (retorno != null) {
			bancoOnlineRetornoSaldo = retorno.getSaldo();
		}
		return bancoOnlineRetornoSaldo;
	}
    
	public List<ContaCorrente> buscarContas(Sessao sessao, boolean buscaCaixas) {
		return getDao().buscaTodasContasAtivas(sessao, 0, buscaCaixas);
	}

	/**
	 * True when the active-account query with 1 as its numeric argument and cash accounts included
	 * returns any row; a null or empty list gives false.
	 */
	public boolean possuiAlgumaIntegracaoAPI(Sessao sessao) {
		if (!Util.listNullOrEmpty(getDao().buscaTodasContasAtivas(sessao, 1, true))) {
			return true;
		} else {
			return false;
		}
	}

	public int getTotalContasCorrentes(Sessao sessao) {
		return getDao().getTotalContasCorrentes(sessao);
	}

}

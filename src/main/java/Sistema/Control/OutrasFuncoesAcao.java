/*
 * Builds the "other functions" menu of the point-of-sale screen and turns the key the operator
 * presses into the action behind it. The constructor resolves each option's key number, some from
 * configuration and some fixed, and sets several to 0 depending on configuration and PDV type.
 * executa then enables only the options that the current printer, ECF, network and fiscal-document
 * state allow. trataRequisicaoFuncao compares the pressed key with the same fields and sends the
 * chosen action to the supervisor-checking executor. ESC returns to the standby action.
 */
package Sistema.Control;

import Sistema.Periferico.LeitorSenha.LeitorSenhaTuiccs;
import Sistema.RN.ConferenciaPeso;
import Sistema.RN.InicioOperacao;
import Sistema.Terceiros.Serasa;
import Sistema.View.LinhaPagamento;
import Sistema.View.PainelStandBy;

import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

import evdemex.servidor.nfce.NfceHelper;

public class OutrasFuncoesAcao extends AbstractAcao {
    /**
     * Each tecla field holds the key number of one menu option. executa and trataRequisicaoFuncao
     * must read the same field, so the label shown and the branch taken stay paired.
     */
    private int teclaSangriaSuprimento;
    private int teclaCancelamentoOperacao;
    private int teclaReimprimirDocumento;
    
    private int teclaAberturaGaveta;

    private int teclaLeituraX;
    private int teclaReducaoZ;
    private int teclaOutrasEcf;
    
    private int teclaAdministrativaTef;
    
	private int teclaExtratoCorrespondenteBancario;
    
	private int teclaRecargaBaseLocal;
	
	private int teclaSangria;
	private int teclaSuprimento;
	
	private int teclaReplicaOperacao;

    /**
     * This is set in the field initializer, so it is read from configuration before the
     * constructor body runs. Unlike several other keys, it is never set to 0 afterwards.
     */
    private int teclaFechamentoCaixa = getPC().getConfiguracao().getInt(LinhaPagamento.decodeText(""));
    
    private int teclaMudarEmissaoNfce;

    private int teclaRetiradaCheques;

    private int teclaAtivarConferenciaPeso;
    
    private int teclaMudarEmissaoDocumentoFiscal;
    
    private int teclaAdmCarteiraDigital;
    
    private int teclaCadastroSenha;
    
    private int teclaTrocarTema;
    
    public OutrasFuncoesAcao() {

        this.teclaAberturaGaveta = getPC().getConfiguracao().getInt(Serasa.decodeText(""));
        // The fixed value 10 is used unless the configuration value read below is 0, in which case
        // this key becomes 0.
        this.teclaCancelamentoOperacao = 10;
        		
    	if (getPC().getConfiguracao().getInt(LinhaPagamento.decodeText("")) == 0){
            this.teclaCancelamentoOperacao = 0;
        }

        this.teclaLeituraX = getPC().getConfiguracao().getInt(Serasa.decodeText(""));
        this.teclaOutrasEcf = getPC().getConfiguracao().getInt(LinhaPagamento.decodeText(""));
        this.teclaReducaoZ = getPC().getConfiguracao().getInt(Serasa.decodeText(""));
        
        this.teclaSangriaSuprimento = getPC().getConfiguracao().getInt(LinhaPagamento.decodeText(""));
        
        this.teclaAdministrativaTef = getPC().getConfiguracao().getInt(Serasa.decodeText(""));
        this.teclaExtratoCorrespondenteBancario = getPC().getConfiguracao().getInt(LinhaPagamento.decodeText(""));
       
        this.teclaRecargaBaseLocal = getPC().getConfiguracao().getInt(Serasa.decodeText(""));
        
        this.teclaMudarEmissaoNfce = getPC().getConfiguracao().getInt(LinhaPagamento.decodeText(""), 15);
        
        // The replica, cheque withdrawal, weight check and theme keys are fixed numbers (14, 16,
        // 17, 24) and are not read from configuration.
        this.teclaReplicaOperacao = 14;

        this.teclaRetiradaCheques = 16;

        this.teclaAtivarConferenciaPeso = 17;
        
        this.teclaMudarEmissaoDocumentoFiscal = getPC().getConfiguracao().getInt(Serasa.decodeText(""), 18);
        
        this.teclaAdmCarteiraDigital = getPC().getConfiguracao().getInt(LinhaPagamento.decodeText(""), 21);
        
        this.teclaCadastroSenha = getPC().getConfiguracao().getInt(Serasa.decodeText(""), 23);
        
        this.teclaTrocarTema = 24;

        // Sangria e suprimento em teclas separadas ou numa única janela, conforme configuração
    	if(getPC().getConfiguracao().getInt(LinhaPagamento.decodeText("")) == 1 ){
    		// With the configuration value 1, the separate sangria and suprimento keys are 0 and
    		// the combined window key keeps its configured value.
    		this.teclaSangria = 0;
    		this.teclaSuprimento = 0;
    	} else {
    		// With any other value, sangria gets the fixed key 2 and suprimento the fixed key 3.
    		// The combined window key is set to 0.
    		this.teclaSangria = 2;
    		this.teclaSuprimento = 3;
    		this.teclaSangriaSuprimento = 0;
    	}
        
        this.teclaReimprimirDocumento = getPC().getConfiguracao().getInt(Serasa.decodeText(""), 7);
        
        // This runs after the configuration reads, so for a PDV that is not ECF it overrides the
        // Leitura X, Redução Z and other-ECF keys read above with 0.
        if (!getPC().isPdvEcf()) {
            this.teclaReducaoZ              = 0;
            this.teclaOutrasEcf             = 0;
            this.teclaLeituraX              = 0;
        }  
    }

    @Override
    public void executa() {
        getPC().getLog().escreve("", this.getClass().getSimpleName());
        
        getPC().getPainelEntradaSaida().habilitaMensagem(LinhaPagamento.decodeText(""));
        // The menu is reset before any option is enabled. The ESC option enabled next is answered
        // by trataRequisicaoControle.
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(Serasa.decodeText(""));
        
        final PainelStandBy tela = new PainelStandBy(LinhaPagamento.decodeText(""));
        getPC().setaAreaDisplay(tela);
        
        // The drawer, other-ECF and Leitura X options depend only on a fiscal printer being
        // present, not on whether the ECF is ready for work, which controls the next block.
        if (getPC().isImpressoraFiscalPresente()) {
            getPC().getPainelMenu().habilitaOpcao(this.teclaAberturaGaveta, Serasa.decodeText(""));
        	
            getPC().getPainelMenu().habilitaOpcao(this.teclaOutrasEcf, LinhaPagamento.decodeText(""));
            getPC().getPainelMenu().habilitaOpcao(this.teclaLeituraX, Serasa.decodeText(""));
           
        }

        if (getPC().isEcfAptaTrabalho()) {
            
            // The label depends on fechamentoPdvAtivo(). When it returns false, the option is
            // still enabled but with an empty label.
            getPC().getPainelMenu().habilitaOpcao(this.teclaFechamentoCaixa, getPC().fechamentoPdvAtivo() ? LinhaPagamento.decodeText("") : "");
            
            getPC().getPainelMenu().habilitaOpcao(this.teclaCancelamentoOperacao,Serasa.decodeText(""));
            
            getPC().getPainelMenu().habilitaOpcao(this.teclaReimprimirDocumento, LinhaPagamento.decodeText(""));
            getPC().getPainelMenu().habilitaOpcao(this.teclaReducaoZ, Serasa.decodeText(""));
            
            // The administrative TEF option also needs its configuration flag, on top of the ECF
            // being ready.
            if(getPC().getConfiguracao().isHabilitado(LinhaPagamento.decodeText(""))){
            	getPC().getPainelMenu().habilitaOpcao(this.teclaAdministrativaTef,Serasa.decodeText(""));
            }
        	
        	getPC().getPainelMenu().habilitaOpcao(this.teclaSangriaSuprimento, LinhaPagamento.decodeText(""));
        	// Sangria and suprimento are enabled with empty labels. In combined mode both keys are
        	// 0, as set by the constructor.
        	getPC().getPainelMenu().habilitaOpcao(this.teclaSangria,"");
        	getPC().getPainelMenu().habilitaOpcao(this.teclaSuprimento,"");
        	
        	getPC().getPainelMenu().habilitaOpcao(this.teclaExtratoCorrespondenteBancario, Serasa.decodeText(""));
        }
        
        // Local base reload and operation replica are offered only in network operation mode.
        if(getPC().isModoOperacaoRede()){
	        getPC().getPainelMenu().habilitaOpcao(this.teclaRecargaBaseLocal, LinhaPagamento.decodeText(""));
	        getPC().getPainelMenu().habilitaOpcao(this.teclaReplicaOperacao, Serasa.decodeText(""));
        }

        // The NFC-e emission switch needs an NFC-e PDV, a configuration value of 1, and automatic
        // contingency allowed for the session's filial. Because && short-circuits, the helper is
        // queried only when the first two conditions hold.
        if (getPC().isNfce() && getPC().getConfiguracao().getInt(LinhaPagamento.decodeText(""), 0) == 1
            && NfceHelper.getInstance().isPermiteContingenciaAutomatica(getPC().getSessao().getFilial())) {

            getPC().getPainelMenu().habilitaOpcao(teclaMudarEmissaoNfce, Serasa.decodeText(""));

        }

        // Cheque withdrawal, weight check, digital wallet and theme change are enabled in every
        // state.
        getPC().getPainelMenu().habilitaOpcao(this.teclaRetiradaCheques, LinhaPagamento.decodeText(""));
        
        getPC().getPainelMenu().habilitaOpcao(this.teclaAtivarConferenciaPeso, Serasa.decodeText(""));

        getPC().getPainelMenu().habilitaOpcao(this.teclaAdmCarteiraDigital, LinhaPagamento.decodeText(""));

        // The document-emission key is the same for NFC-e and MFE, with a different label for
        // each. When the PDV is neither, it is not enabled.
        if (getPC().isNfce()) {

            getPC().getPainelMenu().habilitaOpcao(this.teclaMudarEmissaoDocumentoFiscal, Serasa.decodeText(""));
        }
        else if (getPC().isMfe()) {
            getPC().getPainelMenu().habilitaOpcao(this.teclaMudarEmissaoDocumentoFiscal, LinhaPagamento.decodeText(""));
        }
        
        // Password registration is offered only when the password reader is a LeitorSenhaTuiccs.
        if(getPC().getLeitorSenha() instanceof LeitorSenhaTuiccs) {
            getPC().getPainelMenu().habilitaOpcao(this.teclaCadastroSenha, Serasa.decodeText(""));
        }
        
        getPC().getPainelMenu().habilitaOpcao(teclaTrocarTema, LinhaPagamento.decodeText(""));
    }

    @Override
    public void trataRequisicaoFuncao(int constante) {
          // acao stays null when no key matches and in the drawer and weight-check branches, which
          // act directly. In those cases nothing reaches the supervisor-checking call at the end.
          Acao acao = null;
          
        // Keys are tested in this order, and the first field equal to the key wins. Fields that
        // share a value, such as several set to 0 by the constructor, all resolve to the earliest
        // of their branches.
        if (constante == teclaRecargaBaseLocal){
              acao = new RecargaBaseLocalAcao();
        } else
        if (constante == this.teclaReimprimirDocumento) {
            acao = ReimprimeComprovanteAcao.getAcao();
        } else if (constante == this.teclaCancelamentoOperacao) {
                acao = CancelaOperacaoAcao.getAcao(this);
        } else if (constante == this.teclaSangriaSuprimento) {
            acao = new SangriaSuprimentoJanelaAcao(this, null);
        } else if (constante == this.teclaSangria) {
            acao = new SangriaSuprimentoAcao(this, true);
        } else if (constante == this.teclaSuprimento) {
            acao = new SangriaSuprimentoAcao(this, false);
        } else if (constante == this.teclaLeituraX) {
            acao = new LeituraXAcao();        
        } else if (constante == this.teclaReducaoZ) {
            acao = new ReducaoZAcao();
        } else if (constante == this.teclaOutrasEcf) {
            acao = new EcfAcao();
        } else if (constante == this.teclaAdministrativaTef) {
        	acao = new TefAdministrativaAcao();
        } else if (constante == this.teclaExtratoCorrespondenteBancario) {
        	acao = new ExtratoCorrespondenteBancarioAcao();
        } else if (constante == this.teclaAberturaGaveta){
            // The drawer opens immediately, without an Acao, so the supervisor-checking call below
            // is not involved.
            AbreGavetaAcao.executaAcao(this);
        }else if(constante == this.teclaFechamentoCaixa) {
              acao = FechamentoPdvAcao.getAcao(false);

        } else if (constante == this.teclaReplicaOperacao) {
        	acao = new ReplicaOperacaoAcao();
        } else if (constante == this.teclaMudarEmissaoNfce) {
        	acao = new NfceTrocarEmissaoAcao();
        } else if (constante == this.teclaRetiradaCheques) {
        	acao = new RetiradaChequesAcao();
        } else if (constante == this.teclaAtivarConferenciaPeso) {
            // Weight check is switched on directly, with no Acao and so no supervisor-checking
            // call.
            ConferenciaPeso.ativarConferenciaNoPDV();
        } else if (constante == this.teclaMudarEmissaoDocumentoFiscal) {

            // A confirmation is required. If it is declined, acao stays null and nothing runs.
            if (getPC().confirma(Serasa.decodeText(""), LinhaPagamento.decodeText(""),
            	Serasa.decodeText(""))) {

                acao = new TrocarEmissaoPDVAcao();
            }
        } else if(constante == this.teclaAdmCarteiraDigital) {
            acao = new AdmCarteiraDigitalAcao();
        } else if(constante == this.teclaCadastroSenha) {
            // A new VENDA operation is started before the password registration action is created.
            new InicioOperacao().iniciaNovaOperacao(TipoOperacao.VENDA);
            acao = new CadastroSenhaAcao();
        } else if(constante == this.teclaTrocarTema) {
            acao = new TrocaTemaAcao();
        }
        
        if (acao != null) {
            // Every action chosen above runs through executaAcaoVerificaSupervisor, with this menu
            // passed along.
            getPC().executaAcaoVerificaSupervisor(acao, this);
        }
          
    }

    @Override
    public void trataRequisicaoControle(final int constante) {
        // 27 = ESC
        if (constante == 27) {
            // ESC replaces this menu with the standby action.
            getPC().executaAcao(new StandbyAcao());
        }
      
    }

    @Override
    public TipoLiberacaoSupervisorPdv getTipoLiberacaoSupervisor() {
        return TipoLiberacaoSupervisorPdv.OUTRAS_FUNCOES;
    }

}

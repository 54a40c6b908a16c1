/*
 * Collects the quantity of an item by typed entry, packaging choice or scale reading, and returns
 * it to the action it was opened from (retorno). executa may ask for a supervisor login, offers up
 * to 24 packagings as function keys, then either applies a positive preset quantity or calls
 * leitura to prompt. leitura arms conferencia weight capture, tries an immediate scale read, or
 * opens numeric input and listens to the scale wrapper. Every accepted value ends in
 * setaQuantidade, which detaches the scale, hands the value to retorno according to its type and
 * executes it; ESC returns to retorno after resetting it.
 */
package Sistema.Control;

import Sistema.Model.ProdutoPdv;
import Sistema.Model.UsuarioPdv;
import Sistema.Periferico.Balanca.BalancaWrapper;
import Sistema.RN.ConferenciaPeso;
import Sistema.RN.LoginUtil;
import Sistema.RN.Operacao.SeparaPagamentos;
import Sistema.RN.Operacao.SubTotalizaVenda;
import Sistema.RN.Periferico.CapturaPesoBalancaVenda;
import Sistema.RN.Periferico.CapturaPesoConferencia;
import Sistema.RN.Periferico.NovaBalanca;
import Sistema.evlarix.LancaProdutoEvlarixAcao;

import br.telnerio.commons.core.periferico.balanca.UnicoBalancaListener;
import br.telnerio.commons.core.periferico.balanca.deluxe.UnicoBalancaDeluxe;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;

import java.math.BigDecimal;

/**
 * QuantidadeAcao.java Ação de alteração de quantidade
 *
 */
public class QuantidadeAcao implements Acao, UnicoBalancaListener {

    /**
     * Key 1 is also the key of the first packaging; trataRequisicaoFuncao checks conferencia mode
     * first, so in that mode key 1 disables conferencia instead of choosing a packaging.
     */
    private static final int TECLA_DESATIVAR_CONFERENCIA_PESO = 1; // desativar conferência de peso
    private final PdvControl pdvControl = PdvControl.getPdvControl();
    private Acao retorno;
    private int casasDecimais;
    private boolean pesavel;
    private ProdutoPdv produto;
    private Embalagem embalagemAtual;
    private UsuarioPdv supervisor;
    private BigDecimal quantidade;
    private boolean isConferenciaPeso;
    /**
     * May be null; leitura uses null here to choose the wrapper path instead of direct capture.
     */
    private UnicoBalancaDeluxe balancaDeluxe = new NovaBalanca().getBalanca();
    private CapturaPesoConferencia capturaPeso;
    /**
     * Every exit path calls enviaPeso(false) and setListener(null) on this wrapper so no weight
     * reaches the action after it leaves.
     */
    private BalancaWrapper balanca = new BalancaWrapper(false);

    // construtor
    public QuantidadeAcao( Acao retorno, ProdutoPdv produto, BigDecimal quantidade ) {
        this.retorno = retorno;
        this.quantidade = quantidade;
        this.produto = produto;
        if ( produto == null ) {
            // Without a product, 4 decimals when isNfceOuSat is true, otherwise 3, and the
            // quantity counts as weighable.
            this.casasDecimais = pdvControl.isNfceOuSat() ? 4 : 3;
            this.pesavel = true;
        } else {
            this.casasDecimais = produto.getCasasDecimaisUnidade();
            this.pesavel = produto.isPesavel();
            // Conferencia needs both flags; capturaPeso exists only when there is a product, which
            // finalizarCapturaPeso allows for.
            this.isConferenciaPeso = produto.isConferirPeso() && produto.isVendidoPelaEtiquetaBalanca();
            capturaPeso = new CapturaPesoConferencia( balancaDeluxe, this );
        }
    }

    // construtor
    public QuantidadeAcao( Acao retorno, ProdutoPdv produto ) {
        // A null quantity makes executa always prompt through leitura.
        this( retorno, produto, null );
    }//fim do construtor(ret)

    @Override
    public void setaPdvControl( PdvControl pdvControl ) {
        // Registers this instance; setPeso reaches setaQuantidade through getQuantidadeAcao, so
        // this must run before any weight arrives.
        pdvControl.setQuantidadeAcao( this );
        // A non-weighable item becomes weighable when this configuration value is 1; a weighable
        // one stays weighable.
        if ( !pesavel )
            this.pesavel = pdvControl.getConfiguracao().getInt( SeparaPagamentos.IIiIiiiIIIII("") ) == 1 ;
    }

    // método executa
    @Override
    public void executa() {
        pdvControl.getLog().escreve("", getClass().getSimpleName());
        // A missing value reads as 0, which means no supervisor is needed.
        int codLib = pdvControl.getConfiguracao().getInt(SubTotalizaVenda.IIiIiiiIIIII(""), 0);
        // The login is asked for only when the value is 1 and there is no product or it is not
        // weighable.
        if ( codLib == 1 && (produto == null || !produto.isPesavel()) ) {
            supervisor = pdvControl.getUsuario();
            UsuarioPdv pdv = LoginUtil.executaLogin(1, "", SeparaPagamentos.IIiIiiiIIIII(""), 0);
            // A cancelled login is handled like ESC and control returns to retorno.
            if ( pdv == null ) {
                trataRequisicaoControle( 27 );
                return ;
            }
            this.supervisor = pdv;
        }
        // Defaults to the first packaging, but none is preselected when the product already has a
        // packaging id.
        embalagemAtual = null;
        if ( produto != null ) {
            if ( !produto.getEmbalagens().isEmpty() )
                embalagemAtual = produto.getEmbalagens().get( 0 );
            if ( produto.getIdEmbalagem() != null ) {
                embalagemAtual = null;
            }
        }
        pdvControl.getPainelMenu().iniciaMenu();
        pdvControl.getPainelMenu().habilitaESC( SubTotalizaVenda.IIiIiiiIIIII("") );
        // No packaging keys are offered when the product already carries a packaging id.
        if ( produto != null && produto.getIdEmbalagem() == null ) {
            int cont = 0;
            for ( Embalagem embalagem : produto.getEmbalagens() ) {
                // Keys 1 to 24 map to packagings 0 to 23; trataRequisicaoFuncao reads index tecla
                // - 1.
                if ( cont < 24 ) {
                    cont++;
                    // The factor is shown at the packaging's scale, e.g. factor 12 with 2 decimals
                    // shows 12.00.
                    String unidade = embalagem.getFatorConversao().setScale( embalagem.getCasasDecimais(), BigDecimal.ROUND_HALF_EVEN ).toString();
                    pdvControl.getPainelMenu().habilitaOpcao( cont, embalagem.getCodigoUnidadeMedida() + SeparaPagamentos.IIiIiiiIIIII("") + unidade + SubTotalizaVenda.IIiIiiiIIIII("") );
                }
            }
        }
        // A positive preset goes through trataEntradaDados, so it faces the same supervisor and
        // limit checks as typed input.
        if ( quantidade != null && quantidade.compareTo( BigDecimal.ZERO ) > 0 ) {
            trataEntradaDados(Util.formataNumero(quantidade, Util.getMascaraQuantidade(casasDecimais), 0));
            return ;
        }
        leitura();
    }//fim do método executa()

    private boolean isPesavelNaBalanca() {
        if ( this.pesavel && pdvControl.getConfiguracao().getInt( SeparaPagamentos.IIiIiiiIIIII("") ) > 0 )
            return true;
        return false;
    }
    // método leitura()
    private void leitura() {
        if ( produto != null )
            pdvControl.getPainelProdutoVendido().escreveNomeProduto(produto.getDescricao());
        // Local copy; its final value decides whether the wrapper sends weights.
        boolean pesavel = this.pesavel;
        if (isConferenciaPeso){
            pdvControl.getPainelEntradaSaida().habilitaMensagem( SubTotalizaVenda.IIiIiiiIIIII("") );
            pdvControl.getPainelMenu().habilitaOpcao( TECLA_DESATIVAR_CONFERENCIA_PESO, SeparaPagamentos.IIiIiiiIIIII("") );
            // With a direct scale, capture is delegated to capturaPeso and the wrapper stays off;
            // without one, execution falls through to the wrapper.
            if (balancaDeluxe != null){
                this.capturaPeso.setCapturarPeso( true );
                return;
            }
        } else {
            // A positive weight read now finishes the action; otherwise the manual prompt is
            // shown.
            if (isPesavelNaBalanca() && produto != null && balancaDeluxe != null) {
                if ( capturarPeso() ) {
                    return;
                }
            }
            boolean isHYPER = retorno instanceof LancaProdutoEvlarixAcao ;
            String principal = retorno instanceof CancelaItemAcao ? SubTotalizaVenda.IIiIiiiIIIII("") :
                    isHYPER ? SeparaPagamentos.IIiIiiiIIIII("") : SubTotalizaVenda.IIiIiiiIIIII("");
            // The wrapper sends weights only when there is no direct scale.
            pesavel = this.isPesavelNaBalanca() && balancaDeluxe == null;
            if ( embalagemAtual != null ) {
                String unidade = embalagemAtual.getFatorConversao().setScale(embalagemAtual.getCasasDecimais(), BigDecimal.ROUND_HALF_EVEN).toString();
                principal += SeparaPagamentos.IIiIiiiIIIII("") + embalagemAtual.getCodigoUnidadeMedida() + SubTotalizaVenda.IIiIiiiIIIII("") + unidade + SeparaPagamentos.IIiIiiiIIIII("");
                // A packaging with fewer than 3 decimals turns weighing off, e.g. a packaging with
                // 0 decimals.
                pesavel = pesavel && embalagemAtual.getCasasDecimais() >= 3;
            }
            if ( pesavel && !isHYPER )
                principal += SubTotalizaVenda.IIiIiiiIIIII("");
            pdvControl.getPainelEntradaSaida().leituraNumerica(principal, 10, casasDecimais, true, false);
        }
        // casasDecimais follows the chosen packaging because trataRequisicaoFuncao updates it
        // before calling leitura.
        balanca.setCasasDecimais(casasDecimais);// de acordo com a embalagem
        balanca.enviaPeso(pesavel);
        balanca.setListener(this);
    }//fim do método leitura()

    // método capturar Peso
    private boolean capturarPeso() {
        CapturaPesoBalancaVenda readPeso = new CapturaPesoBalancaVenda(produto, balancaDeluxe);
        BigDecimal peso = readPeso.getPeso();
        // A zero or negative reading returns false, so leitura falls back to manual entry.
        if ( peso.compareTo( BigDecimal.ZERO ) > 0 ) {
            setaQuantidade( peso );
            return true;
        }
        return false;
    }//fim do método capturarPeso()

    /**
     * método setaQuantidade(QTD)
     * altera a quantidade de produto para venda ou cancelamento
     * @param novaQuantidade
     */
    public void setaQuantidade( BigDecimal novaQuantidade ) {
        // The scale is detached first so no second weight arrives while retorno runs.
        balanca.enviaPeso( false );
        balanca.setListener( null );
        if ( retorno instanceof VendaAcao ) {
            // In conferencia mode the value goes to the conferencia setter and no supervisor is
            // passed.
            if ( isConferenciaPeso ) {
                ((VendaAcao) retorno).setQuantidadeConferencia( novaQuantidade );
            } else {
                ((VendaAcao) retorno).setaQuantidade( novaQuantidade );
                ((VendaAcao) retorno).setSupervisorQuantidade( supervisor );
            }
        } else if ( retorno instanceof StandbyAcao ) {
            // From standby a new VendaAcao is created and wired, so the sale starts with this
            // quantity.
            retorno = new VendaAcao( "", false );
            retorno.setaPdvControl( pdvControl );
            ((VendaAcao) retorno).setaQuantidade( novaQuantidade );
            ((VendaAcao) retorno).setSupervisorQuantidade( supervisor );
        } else if ( retorno instanceof LancaProdutoEvlarixAcao ) {
            ((LancaProdutoEvlarixAcao) retorno).setQuantidade(novaQuantidade);
        } else if ( retorno instanceof EditarKitAcao ) {
        	((EditarKitAcao)retorno).setQuantidadeSelecionada(novaQuantidade);
        } else { // supõe-se que será retornado para a ação de cancelamento
            // Every other retorno type is handled as CancelaItemAcao; produto must be non-null
            // here.
            produto.setFaltaQuantidade( false );
            ( (CancelaItemAcao) retorno ).setaQuantidade( novaQuantidade );
        }//fim do if
        // retorno may have been replaced in the standby branch above.
        pdvControl.executaAcao( retorno );
    }

    // método trataRequisicaoFuncao()
    @Override
    public void trataRequisicaoFuncao( int tecla ) {
        if ( isConferenciaPeso && tecla == TECLA_DESATIVAR_CONFERENCIA_PESO ) {
            // A cancelled login leaves the prompt unchanged.
            UsuarioPdv supervisor = LoginUtil.executaLogin( 1, "", SeparaPagamentos.IIiIiiiIIIII(""), 0 );
            if( supervisor == null ) return;
            ConferenciaPeso.desativarConferenciaNoPDV();
            // Records the supervisor held by pdvControl, not the local login result.
            GravaSupervisorControlePdv.gravar( pdvControl.getSupervisor(), null, null, TipoLiberacaoSupervisorPdv.DESATIVAR_CONFERENCIA_PESO );
            pdvControl.executaAcao( retorno );
            return;
        }
        // Needs a product and a key within the packagings that executa enabled.
        Embalagem embalagem = produto.getEmbalagens().get( tecla - 1 );
        // The limit is 4 decimals when isNfceOuSat is true and 3 otherwise; the message is shown
        // but the packaging is still chosen.
        if ( pdvControl.isNfceOuSat() ) {
            if ( embalagem.getCasasDecimais() > 4 )
                pdvControl.exibeMensagem(SubTotalizaVenda.IIiIiiiIIIII(""), SeparaPagamentos.IIiIiiiIIIII(""));
        } else {
            if ( embalagem.getCasasDecimais() > 3 )
                pdvControl.exibeMensagem(SubTotalizaVenda.IIiIiiiIIIII(""), SeparaPagamentos.IIiIiiiIIIII("") + embalagem.getCodigoUnidadeMedida() + SubTotalizaVenda.IIiIiiiIIIII(""));
        }
        embalagemAtual = embalagem;
        casasDecimais = embalagem.getCasasDecimais();
        leitura();
    }//fim do método trataRequisicaoFuncao()

    // método trataEntradaDados()
    @Override
    public void trataEntradaDados( String entrada ) {
        // Both scale paths are stopped before the entry is validated.
        balanca.enviaPeso( false );
        balanca.setListener( null );
        finalizarCapturaPeso();
        boolean requerSupervisor = pdvControl.getConfiguracao().getInt( SeparaPagamentos.IIiIiiiIIIII("") ) > 0;
        // Needs a supervisor login when configured and the item is weighable on the scale; a
        // refusal resumes input with an error.
        if ( requerSupervisor && isPesavelNaBalanca()
                && LoginUtil.executaLogin( 1, "", SubTotalizaVenda.IIiIiiiIIIII(""), 0 ) == null ) {
            pdvControl.getPainelEntradaSaida().retomaLeituraComErro(SeparaPagamentos.IIiIiiiIIIII(""), true);
            return ;
        }
        // The product's unit decimals override the packaging's, so a packaging choice changes the
        // prompt but not the parsing.
        int casasDecimais = this.casasDecimais;
        if ( this.produto != null ) {
            casasDecimais = this.produto.getCasasDecimaisUnidade();
        }
        BigDecimal quantidade = Util.string2BigDecimal( entrada, casasDecimais );
        BigDecimal limite = new BigDecimal( pdvControl.getConfiguracao().getInt( SubTotalizaVenda.IIiIiiiIIIII("") ) );
        // Accepts 0 < quantity <= limit, e.g. with a limit of 999, 999 passes and 0 or 1000 fail.
        if ( quantidade.compareTo( BigDecimal.ZERO ) > 0 && quantidade.compareTo( limite ) <= 0 ) {
            // Packaging data is copied into the product before the quantity leaves; the price flag
            // needs an id and a positive price.
            if ( this.embalagemAtual != null && this.produto != null ) {
                this.produto.setUnidade( embalagemAtual.getCodigoUnidadeMedida() );
                this.produto.setFatorConversao( embalagemAtual.getFatorConversao() );
                this.produto.setCodigoBarras( embalagemAtual.getCodigoBarras() );
                this.produto.setDescricaoEmbalagem( embalagemAtual.getDescricao() );
                this.produto.setIdEmbalagem( embalagemAtual.getId() );
                this.produto.setEmbalagemComPreco( embalagemAtual.getId() != null
                        && embalagemAtual.getPreco().compareTo( BigDecimal.ZERO ) > 0
                    );
                this.produto.configurarPrecoEmbalagem( embalagemAtual, quantidade );
            }
            if ( quantidade.compareTo( BigDecimal.ZERO ) > 0 ) {
                setaQuantidade( quantidade );
            } else {
                pdvControl.getPainelEntradaSaida().retomaLeituraComErro(SubTotalizaVenda.IIiIiiiIIIII(""), true);
            }
        } else {
            pdvControl.getPainelEntradaSaida().retomaLeituraComErro( SeparaPagamentos.IIiIiiiIIIII(""), true );
        }
    }//fim do método trataEntradaDados()

    @Override
    public void trataRequisicaoControle( int tecla ) {
        // Only ESC (27) is handled; each matching retorno type is reset before control returns.
        if ( tecla == 27 ) {
            if ( retorno instanceof VendaAcao ) {
                pdvControl.getPainelProdutoVendido().reset();
                ((VendaAcao) retorno).zeraVariaveisTemporarias();
            }
            if ( retorno instanceof CancelaItemAcao ) {
                ( (CancelaItemAcao) retorno ).setaProduto( "" );
            }
            if ( retorno instanceof EditarKitAcao ) {
            	( (EditarKitAcao) retorno ).setCodigoProdutoSelecionado( "" );
            }
            if ( retorno instanceof LancaProdutoEvlarixAcao ) {
            	( (LancaProdutoEvlarixAcao) retorno ).abortarLancamento();
            }
            balanca.enviaPeso(false);
            balanca.setListener(null);
            finalizarCapturaPeso();
            pdvControl.executaAcao( retorno );
        }
    }//fim do método trataRequisicaoControle()

    /**
     * capturaPeso is null when the action was built without a product.
     */
    private void finalizarCapturaPeso() {
        if ( capturaPeso != null )
            capturaPeso.finalizar();
    }

    @Override
    public synchronized void setPeso( BigDecimal peso ) {
        if ( peso.compareTo( BigDecimal.ZERO ) > 0 ) {
            this.pdvControl.getQuantidadeAcao().setaQuantidade( peso );
            pdvControl.getMonitoramento().pesoBalanca( peso );
        }
    }
    
    @Override public void logar( String msg, String s) {
        pdvControl.getLog().escreve( msg, s );
    }

    @Override public void erro( String msg ) {
        // The error text goes in the second argument, with an empty first one.
        pdvControl.getLog().escreve( "", msg );
    }

}//fim do QuantidadeAcao.java

package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.MicroFuncionalidade;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.PendenciaRps;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscalConsignacaoEntrada;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.VersaoLayoutNfe;
import br.telnerio.commons.domain.pojo.enuns.expedicao.StatusConferencia;
import br.telnerio.commons.modulo.cadastros.regranegocio.PermissaoAcaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.vendas.regranegocio.ConferenciaDocumentoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.Color;
import java.time.LocalDate;
import java.util.Arrays;

import unnamed.XorStringDecoderA;

public class NotaFiscalWW2 extends JanelaTrabalharCom<NotaFiscalRN> {
	private final TipoNotaFiscal tipoDocumento;
    private boolean incluir;
    private Long idTransacaoFinanceira;
    private UnicoEnumComboBox<EnumSimNao> comboPrecoPendente;
    private UnicoEnumComboBox<PendenciaRps> comboPendenciaRps;
    private UnicoEnumComboBox<StatusNotaFiscalConsignacaoEntrada> comboConsignacao;
    private UnicoDateField txtDataDe;
    private UnicoDateField txtDataAte;
    
    private void createPanelFiltro() {
        txtDataDe = new UnicoDateField(XorStringDecoderA.decode(""));
        txtDataAte = new UnicoDateField(XorStringDecoderA.decode(""));
        comboPrecoPendente = new UnicoEnumComboBox<>(EnumSimNao.class, true, XorStringDecoderA.decode(""));
        comboPendenciaRps = new UnicoEnumComboBox<>(PendenciaRps.class, true, XorStringDecoderA.decode(""));
        comboConsignacao = new UnicoEnumComboBox<>(StatusNotaFiscalConsignacaoEntrada.class, Arrays.asList(StatusNotaFiscalConsignacaoEntrada.PENDENTE, StatusNotaFiscalConsignacaoEntrada.CONCLUIDA), true, XorStringDecoderA.decode(""));

        LocalDate dataAtual = DataHoraFactory.getData();
        txtDataDe.setValor(dataAtual);
        txtDataAte.setValor(dataAtual);

        filtroDataAtual(dataAtual);

        UnicoButton btnFiltro = new UnicoButton("", XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
        btnFiltro.addActionListener(evento -> {
            getTablePanel().getGridControler().limparCondicoes();

            if(txtDataDe.getValor() != null) {
                getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, txtDataDe.getLocalDate()));
            }

            if(txtDataAte.getValor() != null) {
                getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, txtDataAte.getLocalDate()));
            }

            // Automaticamente coloca um filtro para o cliente
            if (isAcessoCliente() && isNotaSaida()
                    && !Util.longNullOuZero(getUsuario().getIdEntidade())) {

                getTablePanel().getGridControler().addReferencia(new Referencia(XorStringDecoderA.decode("")));
                getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, getUsuario().getIdEntidade()));
            }

            if(comboPrecoPendente.getSelectedItem() != null) {
                getTablePanel().getGridControler().addReferencia(new Referencia(XorStringDecoderA.decode("")));
                getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, comboPrecoPendente.getSelectedItem().getId().intValue()));
            }

            if(comboPendenciaRps.getSelectedItem() != null) {
                getTablePanel().getGridControler().addReferencia(new Referencia(XorStringDecoderA.decode("")));
                getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, comboPendenciaRps.getSelectedItem().getId().intValue()));
            }

            if(comboConsignacao.getSelectedItem() != null) {
                getTablePanel().getGridControler().addReferencia(new Referencia(XorStringDecoderA.decode("")));
                getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, comboConsignacao.getSelectedItem().getId().intValue()));
            }

            if(getComboConferencia().getValor() != null) {
                getTablePanel().getGridControler().addReferencia(new Referencia(XorStringDecoderA.decode("")));
                getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, ((StatusConferencia) getComboConferencia().getValor()).getId().intValue()));
            }

            if(isNotaSaida() && ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)){
                if(!Util.longNullOuZero(getComboCidade().getValorLong())) {
                    getTablePanel().getGridControler().addReferencia(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
                    getTablePanel().getGridControler().addReferencia(new Referencia("", XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
                    Caso caso = new Caso(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_QUE, Long.valueOf(0L)), XorStringDecoderA.decode(""));
                    Escolha escolha = new Escolha(caso, XorStringDecoderA.decode(""));
                    getTablePanel().getGridControler().addReferencia(new Referencia(escolha, XorStringDecoderA.decode("")));
                    getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, getComboCidade().getValorLong()));
                }
                if(!Util.longNullOuZero(getComboEstado().getValorLong())) {
                    getTablePanel().getGridControler().addReferencia(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
                    getTablePanel().getGridControler().addReferencia(new Referencia("", XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
                    Caso caso = new Caso(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_QUE, Long.valueOf(0L)), XorStringDecoderA.decode(""));
                    Escolha escolha = new Escolha(caso, XorStringDecoderA.decode(""));
                    getTablePanel().getGridControler().addReferencia(new Referencia(escolha, XorStringDecoderA.decode("")));
                    getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, getComboEstado().getValorLong()));
                }
                if(!Util.longNullOuZero(getComboRota().getValorLong())) {
                    getTablePanel().getGridControler().addReferencia(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
                    getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, getComboRota().getValorLong()));
                }
            }

            atualizaTabela();
        });

        UnicoButton btnLimpar = new UnicoButton("", XorStringDecoderA.decode(""), IconesFactory.Botoes.LIMPAR);
        btnLimpar.addActionListener(evento -> {
            txtDataDe.setValor(null);
            txtDataAte.setValor(null);
            comboPendenciaRps.setValor(null);
            getComboConferencia().setValor(null);

            getComboEstado().setValor(null);
            getComboCidade().setValor(null);
            getComboRota().setValor(null);

            getTablePanel().getGridControler().limparCondicoes();

            // aplica filtro de cliente
            if (isAcessoCliente() && isNotaSaida()
                    && !Util.longNullOuZero(getUsuario().getIdEntidade())) {

                getTablePanel().getGridControler().addReferencia(new Referencia(XorStringDecoderA.decode("")));
                getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, getUsuario().getIdEntidade()));
            }

            atualizaTabela();
        });

        UnicoForm numeroData = new UnicoForm();

        numeroData.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), txtDataDe, 13, false,false);
        numeroData.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), txtDataAte, 13, false,false);

        if (isNotaEntrada() && ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.IDENTIFICAR_MUDANCA_PRECO_NF_ENTRADA)
                && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
            numeroData.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), comboPrecoPendente, 10, false,false);
        }

        if(isNotaSaida() && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.RPS)){
            numeroData.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), comboPendenciaRps, 17, false,false);
        }

        if(isNotaEntrada() && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONSIGNACAO_ENTRADA)){
            numeroData.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), comboConsignacao, 14, false,false);
        }

        if(ConferenciaDocumentoRN.getInstance().documentoPossuiConferencia(Contexto.getInstance().getFilial(), isNotaSaida() ? 907 : 906)){
            numeroData.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboConferencia(), 25,false,false);
        }

        if(isNotaSaida() && ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
            numeroData.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstado(), 10, false);
            numeroData.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCidade(), 35, false);
            numeroData.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboRota(), 35, false);
        }

        numeroData.addFormComponente(XorStringDecoderA.decode(""), null, btnFiltro, 5, false, false);
        numeroData.addFormComponente(XorStringDecoderA.decode(""), null, btnLimpar, 5, false, false);
        if(PermissaoAcaoRN.getInstance().possuiPermissao(Contexto.getInstance().getUsuario(), TipoNotaFiscal.SAIDA.equals(tipoDocumento) ? 202 : 203, XorStringDecoderA.decode(""))){
            numeroData.addFormComponente(XorStringDecoderA.decode(""), null, getCheckListarItens(), 15, false, false);
        }

        UnicoFormPanel panel = new UnicoFormPanel();
        panel.add(XorStringDecoderA.decode(""), numeroData, true);
        panel.packAllForms();

        addPainelTrabalho(panel, 0);
    }

	private void getAmbienteNFe() {
    	Filial filial = Contexto.getInstance().getFilial();

		if (filial != null) {
			getLbAmbienteNfe().setText(XorStringDecoderA.decode("")
					+ (filial.getParametroNFE().getTipoAmbienteNfe() == TipoAmbienteNfe.PRODUCAO
							? XorStringDecoderA.decode("")
							: XorStringDecoderA.decode("")));

			getLbAmbienteNfe().setForeground(filial.getParametroNFE().getTipoAmbienteNfe() == TipoAmbienteNfe.PRODUCAO
					? Color.BLACK : Color.RED);

			if(filial.getParametroNFE().getFormaEmissaoNfe() == FormaEmissaoNfe.CONTINGENCIA_SCAN &&
					filial.getParametroNFE().getVersaoLayoutNfe().equals(VersaoLayoutNfe.V2)) {
				getLbAmbienteNfe().setText(getLbAmbienteNfe().getText() + XorStringDecoderA.decode(""));
	    	}
			getLbAmbienteNfe().setVisible(true);            
		}
	}

    @Override
    protected void incluir() throws UnicoMensagemUsuarioException {
    	idTransacaoFinanceira = null;
		incluir = true;
		
		if (incidenciaTributariaSpedNaoValida()) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			return;
		}

        if(isNotaSaida() && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 425)
                && !Contexto.getInstance().getUsuario().isAdministrador()
                && (Contexto.getInstance().getUsuario().getPreferenciaUsuario() == null || Util.longNullOuZero(Contexto.getInstance().getUsuario().getPreferenciaUsuario().getIdVendedorDav()))) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }

		super.incluir();
		incluir = false;
    }
}

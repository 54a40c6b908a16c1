/*
 * A list window for payment terminals that adds an import action to the inherited ones. Import
 * asks for confirmation, then reads the encrypted API token stored in PdvConfGlobalRN for the
 * session's branch and decrypts it. It lists the terminals through ClientMPPagamento and creates a
 * record for each device id that exists does not report as stored, then reloads the table. New and
 * edited records open in MaquininhaPagamentoTransacao.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.httpclient.HttpClientResponse;
import br.telnerio.commons.core.mercadopago.pagamentos.ClientMPPagamento;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.UnicoCrypt;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.pafecf.MarcaMaquininhaPagamento;
import br.telnerio.commons.domain.pojo.pafecf.MaquininhaPagamento;
import br.telnerio.commons.modulo.pdv.regranegocio.MaquininhaPagamentoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PdvConfGlobalRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import javax.swing.JOptionPane;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.XorStringDecoderA;

public class MaquininhaPagamentoWW extends JanelaTrabalharCom<MaquininhaPagamentoRN> {

    private UnicoButton btnImportar;

    public MaquininhaPagamentoWW() {
        super(null, XorStringDecoderA.decode(""));

        // instancia o rn
        setRegraNegocio(MaquininhaPagamentoRN.getInstance());

        setColunaDescricao("");

        this.montaJanela();

        addButtonAcao(getBtnImportar());

    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return new MaquininhaPagamentoTransacao(this.getId(), XorStringDecoderA.decode(""));
    }

    private UnicoButton getBtnImportar() {

        if (this.btnImportar == null) {
            this.btnImportar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPORTAR);
            // Any answer other than YES, including closing the dialog, cancels the import. User
            // exceptions from importar go to UnicoTratamentoExcecao instead of escaping the
            // listener.
            this.btnImportar.addActionListener(evento -> {
                try {
                    final int retorno = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    if (retorno != JOptionPane.YES_OPTION){
                        return;
                    }
                    importar();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }


        return this.btnImportar;
    }

    private void importar() throws UnicoMensagemUsuarioException {
        Sessao sessao = Contexto.getInstance().getSessao();

        final String tokenCriptografado = PdvConfGlobalRN.getInstance().getString(XorStringDecoderA.decode(""), "", sessao.getIdFilial());

        // A missing or empty stored token stops the import with a user message before any request
        // is made.
        if (Util.stringNullOrEmpty(tokenCriptografado)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }

        final String token = UnicoCrypt.decript(tokenCriptografado);

        ClientMPPagamento clientMPPagamento = new ClientMPPagamento(token);
        HttpClientResponse httpClientResponse = clientMPPagamento.getTerminais();

        try {
            // The response body is parsed as a JSON object, and the device list is an array nested
            // inside one of its child objects.
            JSONObject json = new JSONObject(httpClientResponse.getEntity());

            JSONArray devices = json.getJSONObject(XorStringDecoderA.decode("")).getJSONArray(XorStringDecoderA.decode(""));

            // Each device's string field is taken as its external id. Already known ids are
            // filtered in incluirMaquininha, so repeating the import adds only devices not yet
            // stored.
            for (int i = 0; i < devices.length(); i++) {
                String idExterno = devices.getJSONObject(i).getString("");
                incluirMaquininha(idExterno, sessao);
            }

            atualizaTabela();

            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

        } catch (JSONException e) {
            LogSistema.escreveStackTrace(Log.ERRO, e);
        }
    }

    /**
     * Creates a terminal only when exists(idExterno, null) is false. It uses the external id as
     * both description and idExterno, fills in the session's branch and the MERCADO_PAGO brand,
     * and saves the record through the RN with the session.
     */
    public void incluirMaquininha(String idExterno, Sessao sessao) throws UnicoMensagemUsuarioException {
        if (!MaquininhaPagamentoRN.getInstance().exists(idExterno, null)) {
            MaquininhaPagamento maquininhaPagamento = new MaquininhaPagamento();
            maquininhaPagamento.setDescricao(idExterno);
            maquininhaPagamento.setIdExterno(idExterno);
            maquininhaPagamento.setIdFilial(sessao.getIdFilial());
            maquininhaPagamento.setMarca(MarcaMaquininhaPagamento.MERCADO_PAGO);

            MaquininhaPagamentoRN.getInstance().incluir(maquininhaPagamento, sessao);
        }
    }
}

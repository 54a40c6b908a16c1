/*
 * Edit screen for the single sales-channel integration configuration. The constructor looks up the
 * stored record and opens it for editing, or opens an empty form for insertion when there is none.
 * Binding an id decodes the stored Base64 password into the password field. Building the object to
 * save encodes the field's text back to Base64, so the field always shows plain text and the
 * record holds the encoded form.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.scanntechcanaisvenda.ConfiguracaoScanntechCanaisVenda;
import br.telnerio.commons.domain.regranegocio.scanntech.ConfiguracaoScanntechCanaisVendaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.util.Base64;

import unnamed.XorStringDecoderA;

/**
 * Configuração única da integração com os canais de venda da Scanntech (programa 1414): abre o
 * registro existente, ou um novo; a senha é guardada codificada, como na configuração da Scanntech.
 */
public class ConfiguracaoScanntechCanaisVendaTransacao extends JanelaTransacao<ConfiguracaoScanntechCanaisVendaView> {

    public static final long serialVersionUID = 1L;

    public ConfiguracaoScanntechCanaisVendaTransacao() throws UnicoMensagemUsuarioException {
        super(null, XorStringDecoderA.decryptWithFixedKey(""));
        setFormPanel(new ConfiguracaoScanntechCanaisVendaView());
        setRegraNegocio(ConfiguracaoScanntechCanaisVendaRN.getInstance());

        ConfiguracaoScanntechCanaisVenda config = ConfiguracaoScanntechCanaisVendaRN.getInstance().buscar();
        // o registro existente é alterado (buscar devolve sempre o primeiro); só sem nenhum a tela inclui
        setModo(config != null ? 1 : 0);
        // With no record this passes null, which leaves the form empty and skips the password step
        // in setIdBinding.
        setIdBinding(config != null ? config.getId() : null);
    }

    @Override
    public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
        super.setIdBinding(id);
        // The record is fetched by id here only to fill the password field; a null id skips the
        // lookup.
        ConfiguracaoScanntechCanaisVenda config = id != null ? ConfiguracaoScanntechCanaisVendaRN.getInstance().buscarPorId((Long) id) : null;
        if (config != null && !Util.stringNullOrEmpty(config.getSenha())) {
            // Uses the standard Base64 decoder on the stored text's bytes; text that is not valid
            // Base64 makes decode throw IllegalArgumentException.
            getFormPanel().getTxtSenha().setText(Util.byteArrayToString(Base64.getDecoder().decode(config.getSenha().getBytes())));
        }
    }

    @Override
    protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
        ConfiguracaoScanntechCanaisVenda config = (ConfiguracaoScanntechCanaisVenda) super.getObjeto();
        // The field text is turned into bytes with the platform default charset and
        // Base64-encoded; for example, the text abc is stored as YWJj.
        config.setSenha(Base64.getEncoder().encodeToString(getFormPanel().getTxtSenha().getValorString().getBytes()));
        return config;
    }
}

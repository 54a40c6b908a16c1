/*
 * Report window that generates card codes in quantity. The constructor loads the card
 * configuration through CartaoFidelidadeConfiguracaoRN, shows its next card number in a disabled
 * field, and throws a user message when no configuration exists. executar validates the typed
 * quantity, runs GerarCodigoCartaoFidelidadeRelatorio inside a database transaction, commits, then
 * refreshes the next-number field and returns the Remessa taken from the generator's result map.
 */
package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CartaoFidelidadeConfiguracao;
import br.telnerio.commons.modulo.entidade.regranegocio.CartaoFidelidadeConfiguracaoRN;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.relatorio.GerarCodigoCartaoFidelidadeRelatorio;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.util.Map;

import unnamed.XorStringDecoderA;

public class GerarCodigoCartaoFidelidadeView extends JanelaRelatorio2
{
    private UnicoTextField txtProximoNumero;
    private UnicoTextField txtQuantidade;

    public GerarCodigoCartaoFidelidadeView() throws UnicoMensagemUsuarioException
    {
        super(null, XorStringDecoderA.decryptWithFixedKey(""));
        CartaoFidelidadeConfiguracao cartaoFidelidadeConfiguracao = CartaoFidelidadeConfiguracaoRN.getInstance().buscar();


        // A null configuration stops construction, so the window is never built without a next
        // number to show.
        if(cartaoFidelidadeConfiguracao == null)
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));

        this.getTxtProximoNumero().setText(cartaoFidelidadeConfiguracao.getProximoNumeroCartao().toString());

    }
    

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException
    {
        // Quantity must be non-empty and, once parsed, greater than zero; for example "0" or "-3"
        // get past this check and are rejected by the one below.
        if(Util.stringNullOrEmpty(this.getTxtQuantidade().getValorString()))
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));

        int quantidadeGeral = 0;
        quantidadeGeral = Integer.parseInt(this.getTxtQuantidade().getValorString());

        if(quantidadeGeral <= 0)
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));

        // The transaction is opened only after validation, so rejected input never starts one.
        ConnectionSql.inicioTransacao();

        GerarCodigoCartaoFidelidadeRelatorio geraRelatorio = new GerarCodigoCartaoFidelidadeRelatorio();

        Map<String, Object> returnMap;
        returnMap = geraRelatorio.geraCodigo(this.getSaidaRelatorio(), Contexto.getInstance().getSessao(), quantidadeGeral);

        ConnectionSql.commit();

        // The result map carries both the new next number and the Remessa under separate keys;
        // refreshing the field means a second run shows the number that the first run left.
        this.getTxtProximoNumero().setText((String) returnMap.get(XorStringDecoderA.decryptWithFixedKey("")));

        return (Remessa) returnMap.get(XorStringDecoderA.decryptWithFixedKey(""));
    }

    @Override
    public UnicoFormPanel getFormPanelParametros()
    {
        UnicoFormPanel unicoFormPanelParametros = new UnicoFormPanel();
        // A new panel and form are built on every call, each holding the same two lazily created
        // fields.
        UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));

        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtProximoNumero(), 15, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtQuantidade(), 10, false, true);

        unicoFormPanelParametros.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
        return unicoFormPanelParametros;
    }

    public UnicoTextField getTxtProximoNumero()
    {
        if(txtProximoNumero == null)
        {
            txtProximoNumero = new UnicoTextField(50, XorStringDecoderA.decryptWithFixedKey(""));
            // Disabled because this field only displays the number read from the configuration or
            // returned by the last run.
            txtProximoNumero.setEnabled(false);
        }
        return txtProximoNumero;
    }

    public UnicoTextField getTxtQuantidade()
    {
        if (txtQuantidade == null)
        {
            txtQuantidade = new UnicoTextField(10, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtQuantidade;
    }
}

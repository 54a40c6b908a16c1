/*
 * Sends one invoice notification for a contract with the invoice file attached. getEnviarEmail
 * stores the recipient data and a copy of the file, then calls the inherited enviarNotificacao.
 * getListaNotificacao builds its single notification from those stored fields, so they must be set
 * before it runs. The three hook overrides turn off the email type and template choices and supply
 * no generic text.
 */
package br.telnerio.desktop.modulo.contrato.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Notificacao;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.UnicoByteArrayDataSource;
import br.telnerio.commons.domain.pojo.generico.LocalUsoTextoGenerico;
import br.telnerio.desktop.util.JanelaEnviarNotificacao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.activation.DataSource;

import unnamed.XorStringDecoderA;

public class EnviarNotificacaoNotaFiscalContratoRelatorio
extends JanelaEnviarNotificacao {
    private static final long serialVersionUID = 1L;
    private String email = "";
    private String foneContato = "";
    private String numeroNota = null;
    private String nomeEntidade = null;
    private byte[] byteArray;

    public EnviarNotificacaoNotaFiscalContratoRelatorio(TipoNotificacao tipoNotificacao) {
        super(tipoNotificacao);
    }

    public boolean getEnviarEmail(String string, String string2, String string3, String string4, byte[] byArray) throws UnicoMensagemUsuarioException {
        boolean bl;
        this.nomeEntidade = string;
        this.email = string2;
        this.foneContato = string3;
        this.numeroNota = string4;
        // Cloned so that later changes to the caller's array do not alter the attachment; a null
        // array stays null.
        this.byteArray = byArray != null ? (byte[])byArray.clone() : null;
        boolean bl2 = bl = this.enviarNotificacao();
        return bl2;
    }

    @Override
    public List<Notificacao> getListaNotificacao() {
        Notificacao notificacao = new Notificacao();
        notificacao.setEmail(this.email);
        // No copy recipient is set.
        notificacao.setEmailCopia(null);
        notificacao.setAssunto(XorStringDecoderA.decode("") + this.nomeEntidade);
        notificacao.setFone(this.foneContato);
        notificacao.setMsg(XorStringDecoderA.decode("") + this.numeroNota);
        Malote malote = new Malote();
        // The same bytes go both into the Malote and into the DataSource array below.
        malote.inclui(XorStringDecoderA.decode(""), this.byteArray);
        notificacao.setMalote(malote);
        ArrayList arrayList = new ArrayList();
        arrayList.add(new UnicoByteArrayDataSource(this.byteArray, XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        // Copies the one-element list into the array that setDataSources takes.
        DataSource[] dataSources = new DataSource[arrayList.size()];
        for (int i2 = 0; i2 < arrayList.size(); ++i2) {
            dataSources[i2] = (DataSource)arrayList.get(i2);
        }
        notificacao.setDataSources(dataSources);
        // The result always has exactly one notification.
        return Arrays.asList(new Notificacao[]{notificacao});
    }

    @Override
    public boolean isPossuiCampoEscolhaTipoEmail() {
        return false;
    }

    @Override
    public boolean isPossuiCampoModelo() {
        return false;
    }

    @Override
    public LocalUsoTextoGenerico getLocalUsoTextoGenerico() {
        return null;
    }
}

/*
 * Email notification window for one manifest, built on the generic notification window with the
 * template and email-type fields turned off. setIdManifesto must be called first, since it is the
 * only place the manifest field is assigned. It also fills the subject, the body and the CC field
 * with the insurers' emails. getListaNotificacao then reads the manifest and the edited text to
 * build a single notification. That notification carries the authorized XML, the printed PDF when
 * it exists on disk, and the cancelled and closing XMLs when present.
 */
package br.telnerio.desktop.modulo.manifesto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.InputStreamDataSource;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Notificacao;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.UnicoByteArrayDataSource;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoSaidaDocumento;
import br.telnerio.commons.domain.pojo.generico.LocalUsoTextoGenerico;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoDocumento;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoSeguro;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.manifesto.regranegocio.ManifestoDocumentoRN;
import br.telnerio.desktop.util.JanelaEnviarNotificacao;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.activation.DataSource;

import unnamed.XorStringDecoderA;

public class JanelaEnviarNotificacaoMdfe extends JanelaEnviarNotificacao {

    public static final long serialVersionUID = 1L;

    private ManifestoDocumento manifestoDocumento;

    public JanelaEnviarNotificacaoMdfe(TipoNotificacao tipoNotificacao) {
        super(tipoNotificacao);
    }

    @Override
    public boolean isPossuiCampoModelo() {
        return false;
    }

    @Override
    public LocalUsoTextoGenerico getLocalUsoTextoGenerico() {
        return null;
    }

    /**
     * Loads the manifest that getListaNotificacao later depends on. The subject joins the manifest
     * number and the branch's full company name.
     */
    public void setIdManifesto(Long id) {
        manifestoDocumento = ManifestoDocumentoRN.getInstance().buscarPorId(id);

        String nomeRemetenteSistema = Contexto.getInstance().getFilial().getRazaoSocialCompleta();
        String numeroManifesto = manifestoDocumento.getNumeroManifesto();
        String textoComplementar = XorStringDecoderA.decode("");

        String mensagem = "".replace(XorStringDecoderA.decode(""), numeroManifesto)
            .replace(XorStringDecoderA.decode(""), textoComplementar).replace(XorStringDecoderA.decode(""), nomeRemetenteSistema);

        getEditAssunto().setValor(XorStringDecoderA.decode("") + numeroManifesto + XorStringDecoderA.decode("") + nomeRemetenteSistema);
        getEditTexto().setValor(mensagem);

        // Insurer ids are taken from each insurance entry of the manifest, and their emails fill
        // the CC field. A manifest with no insurance passes an empty list.
        List<Long> idsSeguradoras = manifestoDocumento.getSeguros().stream().map(ManifestoSeguro::getIdSeguradora).collect(Collectors.toList());
        getTxtCC().setValor(EntidadeRN.getInstance().buscarEmailsDeSeguradoras(idsSeguradoras));
    }

    public void enviarNfeAutomaticamente() throws UnicoMensagemUsuarioException {
        // Skips everything when the recipient field is null or empty. Otherwise gravarObjeto runs
        // before the window is made visible.
        if (!Util.stringNullOrEmpty(getTxtPara().getValorString())) {
            gravarObjeto();
            setVisible(true);
        }
    }

    @Override
    public List<Notificacao> getListaNotificacao() throws UnicoMensagemUsuarioException {
        String nomeRemetenteSistema = Contexto.getInstance().getFilial().getRazaoSocialCompleta();
        String chave = manifestoDocumento.getChaveAcesso();
        String numeroManifesto = manifestoDocumento.getNumeroManifesto();
        String textoComplementar = XorStringDecoderA.decode("");

        // The body the user edited has the same tokens replaced again with the manifest number,
        // the complementary text and the company name, so tokens left in the edited text are
        // filled at send time.
        String texto = getEditTexto().getValorSring().replace(XorStringDecoderA.decode(""), numeroManifesto).replace(XorStringDecoderA.decode(""), textoComplementar)
            .replace(XorStringDecoderA.decode(""), nomeRemetenteSistema);

        // Each attachment is added twice: as a DataSource for the message and as a named byte
        // entry in the Malote.
        Malote malote = new Malote();
        List<DataSource> dataSources = new ArrayList<>();

        // Adiciona o XML na lista de anexos
        ByteArrayInputStream inputStream = new ByteArrayInputStream(manifestoDocumento.getArquivoXmlAutorizado().getBytes(StandardCharsets.UTF_8));
        // The authorized XML is always attached. The stream and the Malote bytes are two separate
        // UTF-8 encodings of the same string.
        dataSources.add(new InputStreamDataSource(chave + XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), inputStream));
        malote.inclui(chave + XorStringDecoderA.decode(""), manifestoDocumento.getArquivoXmlAutorizado().getBytes(StandardCharsets.UTF_8));

        // The document is printed to disk as a PDF first. The file is then looked up by a name
        // built from the access key and attached only if it exists, so when no file is found the
        // notification goes without a PDF.
        MdfeManagerView.getInstance().imprimirDaMDFE(manifestoDocumento.getId(), TipoSaidaDocumento.PDF_DISCO);
        String nomeArquivoPdf = XorStringDecoderA.decode("") + chave + XorStringDecoderA.decode("");
        File pdf = new File(Util.getArquivo(nomeArquivoPdf));

        if (pdf.exists()) {
            byte[] file = Util.file2ByteArray(pdf);
            dataSources.add(new UnicoByteArrayDataSource(file, nomeArquivoPdf, XorStringDecoderA.decode("")));
            malote.inclui(nomeArquivoPdf, file);
        }

        // The cancelled and closing XMLs are optional and are attached only when their text is not
        // null or empty. They come after the PDF, which fixes the attachment order.
        if (!Util.stringNullOrEmpty(manifestoDocumento.getArquivoXmlCancelado())) {
            inputStream = new ByteArrayInputStream(manifestoDocumento.getArquivoXmlCancelado().getBytes(StandardCharsets.UTF_8));
            dataSources.add(new InputStreamDataSource(chave + XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), inputStream));
            malote.inclui(chave + XorStringDecoderA.decode(""), manifestoDocumento.getArquivoXmlCancelado().getBytes(StandardCharsets.UTF_8));
        }

        if (!Util.stringNullOrEmpty(manifestoDocumento.getArquivoXmlEncerrado())) {
            inputStream = new ByteArrayInputStream(manifestoDocumento.getArquivoXmlEncerrado().getBytes(StandardCharsets.UTF_8));
            dataSources.add(new InputStreamDataSource(chave + XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), inputStream));
            malote.inclui(chave + XorStringDecoderA.decode(""), manifestoDocumento.getArquivoXmlEncerrado().getBytes(StandardCharsets.UTF_8));
        }

        // The list is copied into an array in the same order, because setDataSources takes an
        // array.
        DataSource[] d = new DataSource[dataSources.size()];

        for (int i = 0; i < dataSources.size(); i++) {
            d[i] = dataSources.get(i);
        }

        // The base notification comes from the parent window. This method adds the attachments,
        // the bundle and the substituted text, and returns it as the only element of an immutable
        // list.
        Notificacao notificacao = getDadosPrincipaisNotificacao();
        notificacao.setDataSources(d);
        notificacao.setMalote(malote);
        notificacao.setMsg(texto);
        return Collections.singletonList(notificacao);
    }

    @Override
    public boolean isPossuiCampoEscolhaTipoEmail() {
        return false;
    }

}

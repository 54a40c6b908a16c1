package br.telnerio.desktop.modulo.manifesto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.ListenerProcesso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoSaidaDocumento;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoDocumento;
import br.telnerio.commons.modulo.manifesto.MdfeManager;
import br.telnerio.commons.modulo.manifesto.regranegocio.ManifestoDocumentoRN;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.swing.FolderChooser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

import javax.swing.JFileChooser;

import unnamed.XorStringDecoderA;

/**
 * Acesso da interface ao MdfeManager, que controla a emissão de documentos
 */
public class MdfeManagerView {

  static final String TEXTO_EMAIL = "";

  private ListenerProcesso listenerProcesso;

  private MdfeManager mdfeManager;
  private static MdfeManagerView instance;

  /**
   * Construtor privado para o Singleton.
   */
  private MdfeManagerView() {
  }

  /**
   * Singleton.
   * @return Instancia do acesso ao transmissor MDFe
   */
  public static MdfeManagerView getInstance() {
    if (instance == null) {
      instance = new MdfeManagerView();
    }
    return instance;
  }

  private MdfeManager getMdfeManager() throws UnicoMensagemUsuarioException {
    if (mdfeManager == null) {
      mdfeManager = new MdfeManager(Contexto.getInstance().getSessao(), listenerProcesso);
      try {
        String certificado = mdfeManager.getTransmissor().getValidadeCertificado();
        if (!Util.stringNullOrEmpty(certificado)) {
          MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), certificado);
        }
      } catch (UnicoMensagemUsuarioException exv) {
        mdfeManager = null;
        throw exv;
      }
    }
    return mdfeManager;
  }

  /**
   * Processa o MDFe do manifesto.
   * @param idManifesto Id do manifesto do documento
   * @throws UnicoMensagemUsuarioException Caso ocorra algum erro
   */
  public void processaMdfe(final Long idManifesto)
      throws UnicoMensagemUsuarioException {
    getMdfeManager().processaMdfe(idManifesto);
  }

  /**
   * Cancela o MDFe autorizado
   * @param doc Documento do manifesto
   * @param motivo Motivo do cancelamento
   * @throws UnicoMensagemUsuarioException Caso ocorra algum erro
   */
  public void cancelarMDFe(final ManifestoDocumento doc, final String motivo)
      throws UnicoMensagemUsuarioException {
    getMdfeManager().cancelarMDFe(doc, motivo);
  }

  /**
   * Encerra o manifesto autorizado.
   * @param doc Documento do manifesto
   * @param dataEncerramento data do encerramento
   * @param ufEncerramento Estado do encerramento do manifesto
   * @param municipioEnc Municipio do encerramento do manifesto
   * @throws UnicoMensagemUsuarioException Caso ocorrer algum erro
   */
  public void encerrarMDFe(final ManifestoDocumento doc,
      final LocalDate dataEncerramento,
      final Long ufEncerramento,
      final Long municipioEnc) throws UnicoMensagemUsuarioException {
    getMdfeManager().encerrarMDFe(doc, dataEncerramento, ufEncerramento, municipioEnc);
  }

  public void incluirCondutor(final Long idManifesto, final Long idMotorista)
      throws UnicoMensagemUsuarioException {
    getMdfeManager().incluirCondutor(idManifesto, idMotorista);
  }

  public void imprimirDaMDFE(final Long idDocumento, final TipoSaidaDocumento destino)
      throws UnicoMensagemUsuarioException {
    getMdfeManager().imprimirDaMDFE(idDocumento, destino);
  }

  public void validarXML(final Long idManifesto) throws UnicoMensagemUsuarioException {
    final String xml = getMdfeManager().gerarXMLMdfe(idManifesto);
    UtilDesktop.setClipboard(xml);
    UtilDesktop.abrirUrlBrowserPadrao(XorStringDecoderA.decode(""));
  }

  /**
   * Salva o XML em HD dos MDF-e
   * @param idManifesto Id do manifesto cujo XML será salvo
   */
  public boolean salvarXmlEmDisco(final Long idManifesto) throws UnicoMensagemUsuarioException {
    final List<Long> ids = Collections.singletonList(idManifesto);
    final StringBuilder sb = salvarXmlEmDiscoEmMassa(ids);
    if (!Util.stringNullOrEmpty(sb.toString())) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
          sb.toString(), null, true);
    }
    return true;
  }

  public StringBuilder salvarXmlEmDiscoEmMassa(final List<Long> ids)
      throws UnicoMensagemUsuarioException {
    String nomeArquivo;
    final List<ManifestoDocumento> listOfdoc = ManifestoDocumentoRN
        .getInstance().buscarListaPorIds(ids);
    final StringBuilder sb = new StringBuilder();
    if (!Util.listNullOrEmpty(listOfdoc)) {
      final FolderChooser folderchooser = new FolderChooser();
      final int escolha = folderchooser.showSaveDialog(null);
      File arquivoSaida;
      for (ManifestoDocumento doc : listOfdoc) {
        if (doc.getStatus().isPermiteTransmitir()) {
          sb.append(XorStringDecoderA.decode("")).append(doc.getNumeroManifesto())
              .append(XorStringDecoderA.decode(""))
              .append(Util.lineSeparator);
        } else if (escolha == JFileChooser.APPROVE_OPTION) {
          arquivoSaida = folderchooser.getSelectedFile();
          // Salvar XML de Autorizado
          if (!Util.stringNullOrEmpty(doc.getArquivoXmlAutorizado())) {
            nomeArquivo = XorStringDecoderA.decode("");
            criaArquivoXML(doc.getArquivoXmlAutorizado().getBytes(StandardCharsets.UTF_8),
                arquivoSaida.toString(), doc.getChaveAcesso(), doc.getCodigo(),
                sb, nomeArquivo);
          }
          // Salvar XML de Cancelado
          if (!Util.stringNullOrEmpty(doc.getArquivoXmlCancelado())) {
            nomeArquivo = XorStringDecoderA.decode("");
            criaArquivoXML(doc.getArquivoXmlCancelado().getBytes(StandardCharsets.UTF_8),
                arquivoSaida.toString(), doc.getChaveAcesso(),
                doc.getCodigo(), sb, nomeArquivo);
          }
          // Salvar XML de Contingência
          if (!Util.stringNullOrEmpty(doc.getArquivoXmlContingencia())) {
            nomeArquivo = XorStringDecoderA.decode("");
            criaArquivoXML(doc.getArquivoXmlContingencia().getBytes(StandardCharsets.UTF_8),
                arquivoSaida.toString(), doc.getChaveAcesso(),
                doc.getCodigo(), sb, nomeArquivo);
          }
          // Salvar XML de Encerrado
          if (!Util.stringNullOrEmpty(doc.getArquivoXmlEncerrado())) {
            nomeArquivo = XorStringDecoderA.decode("");
            criaArquivoXML(doc.getArquivoXmlEncerrado().getBytes(StandardCharsets.UTF_8),
                arquivoSaida.toString(), doc.getChaveAcesso(),
                doc.getCodigo(), sb, nomeArquivo);
          }
        }
      }
    }
    return sb;
  }

  /**
   * Criar o XML do MDF-e em HD
   *
   * @param arquivoXML Array de bytes
   * @param pastaSaida Caminho que será salvo o arquivo em HD
   * @param chaveAcesso Chave de acesso do documento
   * @param codigo Codigo do documento
   * @param sb StringBuilder onde será anotado as mensagens de erro
   * @param nomeArquivo Nome que será informado ao arquivo
   * @throws UnicoMensagemUsuarioException Caso ocorrer algum erro de arquivo
   */
  private void criaArquivoXML(final byte[] arquivoXML, final String pastaSaida,
                              final String chaveAcesso, final Object codigo,
                              final StringBuilder sb, final String nomeArquivo
  ) throws UnicoMensagemUsuarioException {
    getMdfeManager().criaArquivoXML(arquivoXML, pastaSaida, chaveAcesso, codigo, sb, nomeArquivo);
  }

  /**
   * Pesquisa o documento por Id e atualiza sua situação pelo MdfeManager.
   * @param idDocumento - ID do documento.
   * @throws UnicoMensagemUsuarioException Caso o documento não seja encontrado
   *    ou ocorra algum erro
   */
  public void atualizarMdfe(final Long idDocumento) throws UnicoMensagemUsuarioException {
    final ManifestoDocumento doc = ManifestoDocumentoRN.getInstance().buscarPorId(idDocumento);
    if (doc == null) {
      throw new UnicoMensagemUsuarioException(
          XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
    }
    getMdfeManager().atualizarMdfe(doc);
  }

  /**
   * Enviar evento de pagamento do frete.
   * @param idDoc Id do documento
   * @throws UnicoMensagemUsuarioException Caso ocorrer algum erro
   */
  public void enviarEventoPagamentoFrete(final Long idDoc) throws UnicoMensagemUsuarioException {
    getMdfeManager().enviarEventoPagamentoFrete(idDoc);
  }

  /**
   * Encerra os manifestos autorizados e não encerrados.
   *
   * @param enterpriseName String referente ao nome da empresa.
   * @return resultado do encerramento dos manifestos.
   *
   * @throws UnicoMensagemUsuarioException Erro
   */
  public String encerrarNaoEncerrados(final String enterpriseName)
      throws UnicoMensagemUsuarioException {
    return getMdfeManager().encerrarNaoEncerrados(enterpriseName);
  }

  /**
   * Destroi a instancia do transmissor MDFe.
   */
  public void destruirInstanciaTransmissorMdfe() {
    this.mdfeManager = null;
  }

  public void setListenerProcesso(final ListenerProcesso listener)
      throws UnicoMensagemUsuarioException {
    this.listenerProcesso = listener;
    getMdfeManager().setListenerProcesso(listener);
  }

}

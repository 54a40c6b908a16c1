/*
 * Builds the printable data for a SAT fiscal coupon (CF-e) receipt or its cancellation receipt
 * from a stored operation. Each public method looks the operation up by branch and number, checks
 * its status, and deserializes the stored XML with XStream. It then copies identification,
 * consumer, items, payments and totals into an ExtratoCfe or ExtratoCfeCancelamento. The request
 * given to the constructor drives both entry points. Shared private helpers build the access key
 * and QR code text and format quantities and values; getExtratoCfe can also merge the coupon's
 * payments into a linked RPS operation.
 */
package evdemex.servidor.sat;

import br.telnerio.commons.core.SAT.AcrDscSubtotalCFE;
import br.telnerio.commons.core.SAT.CfeCancXML;
import br.telnerio.commons.core.SAT.CfeXML;
import br.telnerio.commons.core.SAT.DestinatarioCFE;
import br.telnerio.commons.core.SAT.DetalheCFE;
import br.telnerio.commons.core.SAT.IdentificacaoCFE;
import br.telnerio.commons.core.SAT.IdentificacaoCFECanc;
import br.telnerio.commons.core.SAT.InformacaoAdicionalCFE;
import br.telnerio.commons.core.SAT.InformacaoCFE;
import br.telnerio.commons.core.SAT.InformacaoCFECanc;
import br.telnerio.commons.core.SAT.MeioPagamentoCFE;
import br.telnerio.commons.core.SAT.ObsFiscoCFE;
import br.telnerio.commons.core.SAT.PagamentoCFE;
import br.telnerio.commons.core.SAT.ProdutoCFE;
import br.telnerio.commons.core.SAT.TotalCFE;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteCFE;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoSatRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PagamentoRN;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.List;

import evdemex.dto.doceletronico.ExtratoCfeRequest;
import evdemex.pojo.sat.AbstractExtratoCfe;
import evdemex.pojo.sat.ExtratoCfe;
import evdemex.pojo.sat.ExtratoCfeCancelamento;
import evdemex.pojo.sat.ExtratoCfeDetalhe;
import evdemex.pojo.sat.ExtratoCfePagamento;

import unnamed.XorStringDecoderB;

/**
 * The XML byte arrays are turned into text with new String(byte[]), which uses the platform
 * default charset; the annotation silences that warning for the class.
 */
@SuppressFBWarnings("DM_DEFAULT_ENCODING")
public class GeraExtratoCfe {
  /**
   * Supplies the branch, coupon number, SAT series and the flag for masking sensitive data; every
   * lookup and setDadosConsumidor read it.
   */
  private ExtratoCfeRequest request;

  public GeraExtratoCfe(ExtratoCfeRequest request) {
    this.request = request;
  }

  /**
   * Throws through validarOperacao unless the operation exists and is authorized, so every later
   * dereference of the operation and its XML can assume it is present.
   */
  public ExtratoCfe getExtratoCfe() throws UnicoMensagemUsuarioException {
    // The number passes through Util.zeroEsquerda with width 6 before the lookup, and the SAT
    // series narrows the search for the sale.
    Operacao operacao = OperacaoSatRN.getInstance().buscarExtratoCfe(request.getFilial(), Util.zeroEsquerda(request.getNumero(),
      6), request.getSatSerie());
    // Must run before the XML is read, since a null operation would otherwise fail on
    // getXmlNfceAutorizado.
    validarOperacao(operacao);

    Filial filial = FilialRN.getInstance().buscarPorCodigo(request.getFilial());
    CfeXML cfeXML = (CfeXML) XStreamUtil.toObject(new String(operacao.getXmlNfceAutorizado()), CfeXML.class);
    InformacaoCFE informacaoCFE = cfeXML.getInformacao();
    InformacaoAdicionalCFE informacoesComplementares = informacaoCFE.getInformacoesAdicionais();
    IdentificacaoCFE identificacaoCFE = informacaoCFE.getIdentificacaoCFE();
    DestinatarioCFE destinatario = informacaoCFE.getDestinatario();
    TotalCFE totaisCupom = informacaoCFE.getTotal();
    AcrDscSubtotalCFE acrescimoDescontoSubtotal = totaisCupom.getAcrescimoDescontoSubtotal();
    // The access key shown on the receipt is the XML key without its first three characters.
    String chaveAcesso = getChaveAcesso(informacaoCFE.getChave());

    ExtratoCfe extrato = new ExtratoCfe();
    // The test flag comes from the environment recorded in the XML here, while the cancellation
    // receipt takes it from the operation's stored environment.
    extrato.setTeste(identificacaoCFE.getTipoAmbiente() == TipoAmbienteCFE.TESTES);
    extrato.setNumero(identificacaoCFE.getNumero());
    extrato.setDataEmissao(identificacaoCFE.getDataEmissao());
    extrato.setHoraEmissao(identificacaoCFE.getHoraEmissao());
    extrato.setNumeroSerieSat(identificacaoCFE.getSerie());
    extrato.setChaveAcesso(chaveAcesso);
    String email;
    if (FilialRN.getInstance().isUFCeara(filial)) {
      extrato.setNomeAplicativoConsultaQrCode(XorStringDecoderB.decryptWithFixedKey(""));
      email = operacao.getEmail();
    } else {
      extrato.setNomeAplicativoConsultaQrCode(XorStringDecoderB.decryptWithFixedKey(""));
      email = operacao.getEmail();
    }
    // The operation's e-mail wins; only when it is null or empty is the client's e-mail used, and
    // a missing client or blank client e-mail leaves the value unchanged.
    if (Util.stringNullOrEmpty(email)) {
      Entidade cliente = EntidadeCommonRN.getInstance().buscarPorCodigo(operacao.getCliente());
      if (cliente != null && !Util.stringNullOrEmpty(cliente.getEmail())) {
        email = cliente.getEmail();
      }
    }
    extrato.setEmail(email);
    extrato.setXmlAutorizado(operacao.getXmlNfceAutorizado());

    // The additional-information group is optional; each text and each fisco note is written
    // followed by a newline, the last one included.
    if (informacoesComplementares != null) {
      if (!Util.stringNullOrEmpty(informacoesComplementares.getInformacoesComplementares())) {
        String[] linhas = informacoesComplementares.getInformacoesComplementares().split("");
        StringBuilder builder = new StringBuilder(linhas.length * 50);
        for (String linha : linhas) {
          builder.append(linha).append("\n");
        }
        extrato.setInformacoesComplementares(builder.toString());
      }
      List<ObsFiscoCFE> obsFisco = informacoesComplementares.getObservacoesFisco();
      if (!Util.collectionNullOrEmpty(obsFisco)) {
        // Capacity assumes about 50 characters per note; it only sizes the buffer.
        StringBuilder builder = new StringBuilder(obsFisco.size() * 50);
        for (ObsFiscoCFE observacao : obsFisco) {
          builder.append(observacao.getTexto()).append("\n");
        }
        extrato.setInformacoesFisco(builder.toString());
      }
    }
    setDadosConsumidor(destinatario, extrato);
    // The QR code receives the already shortened access key together with the coupon's date, time,
    // total, consumer and signature.
    extrato.setQrCode(getQrCode(chaveAcesso, identificacaoCFE.getDataEmissao(), identificacaoCFE.getHoraEmissao(),
      totaisCupom.getValorTotal(), destinatario,
      identificacaoCFE.getAssinaturaQRCODE()));


    // The subtotal is recomputed from the items rather than read from the XML totals.
    BigDecimal valorSubTotal = addItem(filial, extrato, informacaoCFE.getItens());
    PagamentoCFE pagamento = informacaoCFE.getPagamento();

    // One receipt payment line is added per payment means, labelled with the description of its
    // payment form.
    for (MeioPagamentoCFE formaPgto : pagamento.getMeiosPagamento()) {
      extrato.addPagamento(new ExtratoCfePagamento(formaPgto.getFormaPagamentoNFE().getDescricao(), formaPgto.getValor()));
    }

    extrato.setTroco(pagamento.getTroco());

    extrato.setValorAroximadoImpostos(totaisCupom.getValorAproximadoTributos());
    extrato.setValorSubTotal(valorSubTotal);
    extrato.setValorTotal(totaisCupom.getValorTotal());
    // Subtotal-level discount and surcharge are set only when the XML carries that group;
    // otherwise those receipt fields stay unset.
    if (acrescimoDescontoSubtotal != null) {
      extrato.setDescontoSubTotal(acrescimoDescontoSubtotal.getDesconto());
      extrato.setAcrescimoSubTotal(acrescimoDescontoSubtotal.getAcrescimo());
    }

    // A null or zero RPS id skips this block; if the RPS operation is not found, the receipt
    // simply has no RPS.
    if (!Util.longNullOuZero(operacao.getIdRps())) {
      Operacao operacaoRps = OperacaoRN.getInstance().buscarOperacaoCompletaPorId(operacao.getIdRps());
      if (operacaoRps != null) {
        // The RPS operation object is modified by adding this coupon's payments before it is
        // attached to the receipt.
        somarPagamentosCfe(PagamentoRN.getInstance().buscarListaPorOperacao(operacao.getId()), operacaoRps);
        extrato.setRps(operacaoRps);
      }
    }
    return extrato;
  }

  /**
   * The checks run in this order: missing, cancelled, any other non-authorized status.
   * Cancellation is tested before the generic check so that it gets its own message, and each
   * message includes the requested number.
   */
  private void validarOperacao(Operacao operacao) throws UnicoMensagemUsuarioException {
    if (operacao == null) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
        XorStringDecoderB.decryptWithFixedKey("") + request.getNumero() + XorStringDecoderB.decryptWithFixedKey(""));
    }

    if (operacao.getStatusNfce() == StatusNfce.CANCELADA) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
        XorStringDecoderB.decryptWithFixedKey("") + request.getNumero() + XorStringDecoderB.decryptWithFixedKey(""));
    }

    if (operacao.getStatusNfce() != StatusNfce.AUTORIZADA) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
        XorStringDecoderB.decryptWithFixedKey("") + request.getNumero() +
          XorStringDecoderB.decryptWithFixedKey(""));
    }
  }


  /**
   * CPF is preferred over CNPJ, and only the CPF is masked when the request asks to hide sensitive
   * data. The name is copied even when neither document is present, and a null destinatario leaves
   * the receipt untouched.
   */
  private void setDadosConsumidor(DestinatarioCFE destinatario, AbstractExtratoCfe cfe) {
    if (destinatario != null) {
      if (!Util.stringNullOrEmpty(destinatario.getCpf())) {
        String cpf = request.isOcultarDadosSensiveis() ? Util.mascararCpfCnpj(destinatario.getCpf()) : destinatario.getCpf();
        cfe.setCnpjCpfConsumidor(Util.formatarString(cpf, ""));
      } else if (!Util.stringNullOrEmpty(destinatario.getCnpj())) {
        cfe.setCnpjCpfConsumidor(Util.formatarString(destinatario.getCnpj(), ""));
      }

      cfe.setNomeConsumidor(destinatario.getNome());
    }
  }

  /**
   * Builds one detail line per item and returns the sum of gross value minus discount plus
   * accessory charges. For example, gross 10.00, discount 1.00 and charges 0.50 add 9.50.
   */
  private BigDecimal addItem(Filial filial, ExtratoCfe extratoCfe, List<DetalheCFE> detalhes) {
    BigDecimal subTotal = BigDecimal.ZERO;
    // Branch property read as a boolean; when true, the EAN replaces the product code whenever an
    // EAN is present.
    boolean utilizarCodigoBarraExtrato = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 944);
    for (DetalheCFE item : detalhes) {
      ProdutoCFE produto = item.getProduto();
      String descrItem = produto.getDescricao();
      // Extra item information is appended after a single space.
      if (item.getInformacoesAdicionais() != null) {
        descrItem += " " + item.getInformacoesAdicionais();
      }

      String codigoItem = produto.getCodigo();
      if (utilizarCodigoBarraExtrato && !Util.stringNullOrEmpty(produto.getEan())) {
        codigoItem = produto.getEan();
      }

      ExtratoCfeDetalhe detalhe = new ExtratoCfeDetalhe();
      // The item number passes through Util.zeroEsquerda with width 3.
      detalhe.setNumeroItem(Util.zeroEsquerda(item.getNumeroItem(), 3));
      detalhe.setCodigo(codigoItem);
      detalhe.setDescricao(descrItem);
      detalhe.setUnidadeMedida(produto.getUnidadeMedida());
      detalhe.setQuantidade(formataQtd(produto.getQuantidade()));
      detalhe.setPrecoUnitario(formataValor(produto.getPreco()));
      detalhe.setValorTotal(formataValor(produto.getValorBruto()));
      detalhe.setValorAproximadoImpostos(formataValor(item.getImposto().getValorAproximadoImpostos()));
      BigDecimal desconto = BigDecimal.ZERO;
      BigDecimal acrescimo = BigDecimal.ZERO;

      // Null or zero discounts count as zero and leave the detail field unset; a set discount is
      // shown negated, so 1.00 prints as -1.00.
      if (!Util.bigDecimalNullOrZero(produto.getDesconto())) {
        desconto = produto.getDesconto();
        detalhe.setDesconto(formataValor(desconto.negate()));
      }

      if (!Util.bigDecimalNullOrZero(produto.getValorDespesaAcessorios())) {
        acrescimo = produto.getValorDespesaAcessorios();
        detalhe.setAcrescimo(formataValor(acrescimo));
      }

      // The running total uses the raw BigDecimal values, not the formatted strings.
      subTotal = subTotal.add(produto.getValorBruto().subtract(desconto).add(acrescimo));
      extratoCfe.addDetalhe(detalhe);
    }
    return subTotal;
  }

  // Soma, na ordem de id, os valores dos pagamentos do CF-e aos pagamentos da operacao RPS
  private void somarPagamentosCfe(List<Pagamento> formasPagamento, Operacao operacaoRps) {
    // Sorting modifies the caller's list. Pairing is by index, so the list needs at least as many
    // entries as the RPS has payments, or get(i) throws IndexOutOfBoundsException.
    formasPagamento.sort(Comparator.comparing(Pagamento::getId));
    for (int i = 0; i < operacaoRps.getPagamentos().size(); i++) {
      Pagamento pagamento = operacaoRps.getPagamentos().get(i);
      Pagamento nfcePgto = formasPagamento.get(i);
      // Both the parcel value and the total of each RPS payment grow by the matching coupon
      // payment.
      pagamento.setValorParcela(pagamento.getValorParcela().add(nfcePgto.getValorParcela()));
      pagamento.setValorTotal(pagamento.getValorTotal().add(nfcePgto.getValorTotal()));
    }
  }

  /**
   * The lookup does not use the SAT series, and only operations with status CANCELADA are
   * accepted. Both the cancellation XML and the original authorized XML are read.
   */
  public ExtratoCfeCancelamento getExtratoCancelamento() throws UnicoMensagemUsuarioException {
    Operacao operacao = OperacaoSatRN.getInstance().buscarExtratoCfe(request.getFilial(), Util.zeroEsquerda(request.getNumero(), 6));
    if (operacao == null) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
        XorStringDecoderB.decryptWithFixedKey("") + request.getNumero() + XorStringDecoderB.decryptWithFixedKey(""));
    }

    if (operacao.getStatusNfce() != StatusNfce.CANCELADA) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
        XorStringDecoderB.decryptWithFixedKey("") + request.getNumero() +
          XorStringDecoderB.decryptWithFixedKey(""));
    }

    CfeCancXML cfeCancXML = (CfeCancXML) XStreamUtil
      .toObject(new String(operacao.getXmlNfceCancelamento()), CfeCancXML.class);
    InformacaoCFECanc informacaoCFECanc = cfeCancXML.getInformacao();
    IdentificacaoCFECanc identificacaoCFECanc = informacaoCFECanc.getIdentificacaoCFECanc();
    DestinatarioCFE destinatario = informacaoCFECanc.getDestinatarioCFE();
    ExtratoCfeCancelamento cancelamento = new ExtratoCfeCancelamento();
    // The test flag here follows the operation's stored NF-e environment being HOMOLOGACAO.
    cancelamento.setTeste(operacao.getTipoAmbienteNfce() == TipoAmbienteNfe.HOMOLOGACAO);
    cancelamento.setNumero(identificacaoCFECanc.getNumero());
    cancelamento.setDataEmissao(identificacaoCFECanc.getDataEmissao());
    cancelamento.setHoraEmissao(identificacaoCFECanc.getHoraEmissao());
    cancelamento.setNumeroSerieSat(identificacaoCFECanc.getSerie());
    cancelamento.setValorTotal(informacaoCFECanc.getTotal().getTotal());
    cancelamento.setChaveAcesso(getChaveAcesso(informacaoCFECanc.getChave()));
    setDadosConsumidor(destinatario, cancelamento);
    // The cancellation's QR code is built from the full key from the cancellation XML.
    cancelamento.setQrCode(getQrCode(informacaoCFECanc.getChave(), identificacaoCFECanc.getDataEmissao(),
      identificacaoCFECanc.getHoraEmissao(), informacaoCFECanc.getTotal().getTotal(), destinatario,
      identificacaoCFECanc.getAssinaturaQRCODE()));

    // A second parse of the authorized XML supplies the cancelled coupon's key, date, time and QR
    // code.
    CfeXML cfeXml = (CfeXML) XStreamUtil.toObject(new String(operacao.getXmlNfceAutorizado()), CfeXML.class);
    InformacaoCFE informacao = cfeXml.getInformacao();
    IdentificacaoCFE ident = informacao.getIdentificacaoCFE();
    cancelamento.setChaveAcessoCfeCancelado(getChaveAcesso(informacao.getChave()));
    cancelamento.setDataEmissaoCfeCancelado(ident.getDataEmissao());
    cancelamento.setHoraEmissaoCfeCancelado(ident.getHoraEmissao());
    // The consumer from the cancellation XML is reused for the original coupon's QR code.
    cancelamento.setQrCodeCfeCancelado(getQrCode(informacao.getChave(), ident.getDataEmissao(), ident.getHoraEmissao(),
      informacao.getTotal().getValorTotal(), destinatario, ident.getAssinaturaQRCODE()));
    return cancelamento;
  }

  /**
   * Drops the first three characters; a 47-character key yields the remaining 44.
   */
  private String getChaveAcesso(String chaveInternet) {
    return chaveInternet.substring(3);
  }

  /**
   * Appends fields in a fixed order: key, date and time each formatted with its own pattern,
   * total, then CPF, else CNPJ, else nothing, and finally the signature. destinatario is
   * dereferenced here, so callers pass a non-null consumer.
   */
  private String getQrCode(String chaveInternet, LocalDate dataEmissao, LocalDateTime horaEmissao,
                           BigDecimal valorTotal, DestinatarioCFE destinatario, String assinatura) {
    StringBuilder builder = new StringBuilder(60);
    builder.append(chaveInternet).append("");
    builder.append(Util.formataDataHora(dataEmissao, XorStringDecoderB.decryptWithFixedKey("")))
      .append(Util.formataDataHora(horaEmissao, XorStringDecoderB.decryptWithFixedKey("")))
      .append("");
    // BigDecimal.toString keeps the scale, so a total of 12.50 is written as "12.50".
    builder.append(valorTotal.toString()).append("");
    if (!Util.stringNullOrEmpty(destinatario.getCpf())) {
      builder.append(destinatario.getCpf());
    } else if (!Util.stringNullOrEmpty(destinatario.getCnpj())) {
      builder.append(destinatario.getCnpj());
    }
    builder.append("");
    builder.append(assinatura);
    return builder.toString();
  }

  /**
   * Null counts as zero; the mask is chosen from the decimal places that Util.getCasasDecimais
   * reports for the quantity itself.
   */
  private String formataQtd(BigDecimal bigDecimal) {
    if (bigDecimal == null) {
      bigDecimal = BigDecimal.ZERO;
    }
    return Util.bigDecimal2String(bigDecimal, Util.getMascaraPreco(Util.getCasasDecimais(bigDecimal)));
  }

  private String formataValor(BigDecimal bigDecimal) {
    if (bigDecimal == null) {
      bigDecimal = BigDecimal.ZERO;
    }
    int casasDecimais = Util.getCasasDecimais(bigDecimal);
    // At least two decimal places are shown: a reported 0 or 1 becomes 2, while 3 stays 3.
    casasDecimais = casasDecimais < 2 ? 2 : casasDecimais;
    return Util.bigDecimal2String(bigDecimal, Util.getMascaraPreco(casasDecimais));
  }
}

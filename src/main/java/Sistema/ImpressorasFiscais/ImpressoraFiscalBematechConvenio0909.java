/*
 * Adapts the inherited fiscal-printer driver to the CV0909 command set of the library object held
 * in bematech, mostly by swapping generic calls for their CV0909 variants and passing each return
 * code through trataRetorno. inicializa has to run first: it stores the port, may open and test
 * the serial port, and fills the inherited mapaAliquotas, payment-form, report and non-fiscal
 * totalizer maps. vendeItem, through getCodigoTotalizadorImposto, and extrairTotalizadores later
 * read those maps. Replies land in the inherited buffer and are read back by getString with a
 * fixed length per command. Money is sent as text formatted with decimalFormat[2].
 */
package Sistema.ImpressorasFiscais;

import Sistema.Model.DetalheItem;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.ReducaoZPdv;
import Sistema.Periferico.Balanca.Balanca;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.Util.DownloadArquivo;
import Sistema.Util.INIFile;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.enuns.pafecf.ConvenioIcmsEcf;

import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Map;

/**
 * getConvenioIcms reports MFD_BLINDADA_09_09 for every instance, whatever printer answers.
 */
public class ImpressoraFiscalBematechConvenio0909
    extends
        ImpressoraFiscalBematech {
  /**
   * Returns false if the port test, the rate query or the payment-form query fails, and also if
   * lerRelatorios is set and either the report or the totalizer query fails. When lerAliquotas is
   * false only the port, the log settings and the extended-return mode are set, and it returns
   * true.
   */
  @Override
  public boolean inicializa(final String porta, final boolean lerAliquotas, final boolean lerRelatorios, final boolean validar, boolean logAtivo) {
    super.getPdvControl().getLog().escreve("", DownloadArquivo.decodeString(""));
    // portaSerial and controlaPorta must be set before ativaLog runs, because ativaLog writes both
    // into the INI file.
    super.portaSerial = porta;
    // Read from configuration with a default of 0.
    super.controlaPorta = super.getPdvControl().getConfiguracao().getInt(Balanca.decodeString(""), 0);
    ativaLog(logAtivo);
    // When controlaPorta is zero or negative, the port is not opened here and the power-on check
    // is skipped.
    if (super.controlaPorta > 0) {
      super.bematech.Bematech_FI_AbrePortaSerial();
      if (!super.trataRetorno(super.bematech.Bematech_FI_VerificaImpressoraLigada())) {
        return false;
      }
    }
    super.bematech.Bematech_FI_HabilitaDesabilitaRetornoEstendidoMFD("");
    if (lerAliquotas) {
      // A failed truncation query does not abort; arredonda simply keeps its previous value.
      if (super.trataRetorno(super.bematech.Bematech_FI_VerificaTruncamento(super.buffer))) {
        super.arredonda = getString(super.buffer, 1).equals("");
      }
      if (!super.trataRetorno(super.bematech.Bematech_FI_RetornoAliquotasCV0909(super.buffer))) {
        return false;
      }
      final String aliquotas = getString(super.buffer, 299);
      if (!Util.stringNullOrEmpty(aliquotas)) {
        // The two loops read exactly 60 fields, and each half is numbered 1 to 30 from its own
        // start. The field at index 31 gets number 2. Blank slots still advance the counter, so
        // numbers follow slot position: if slot 1 is blank and slot 2 holds a rate, that rate maps
        // to "2".
        final String[] valores = aliquotas.split(DownloadArquivo.decodeString(""));
        int contadorAliquota = 1;
        for (int i = 0; i < 30; ++i) {
          if (!valores[i].equals(Balanca.decodeString(""))) {
            // Each rate is stored under two keys, bare and prefixed, with the same number. A rate
            // found in both halves keeps its second-half number because put overwrites.
            // numeroAliquotasLidas counts only the stored slots.
            super.mapaAliquotas.put("" + valores[i], "" + Integer.toString(contadorAliquota));
            super.mapaAliquotas.put(DownloadArquivo.decodeString("") + valores[i], Integer.toString(contadorAliquota));
            ++super.numeroAliquotasLidas;
          }
          ++contadorAliquota;
        }
        contadorAliquota = 1;
        for (int j = 30; j < 60; ++j) {
          if (!valores[j].equals(Balanca.decodeString(""))) {
            super.mapaAliquotas.put("" + valores[j], "" + Integer.toString(contadorAliquota));
            super.mapaAliquotas.put(DownloadArquivo.decodeString("") + valores[j], Integer.toString(contadorAliquota));
            ++super.numeroAliquotasLidas;
          }
          ++contadorAliquota;
        }
      }
      // These fixed entries are added after the rates have been read, so they replace any read
      // entry that has the same key.
      super.mapaAliquotas.put(Balanca.decodeString(""), DownloadArquivo.decodeString(""));
      super.mapaAliquotas.put(Balanca.decodeString(""), DownloadArquivo.decodeString(""));
      super.mapaAliquotas.put(Balanca.decodeString(""), DownloadArquivo.decodeString(""));
      super.mapaAliquotas.put(Balanca.decodeString(""), DownloadArquivo.decodeString(""));
      super.mapaAliquotas.put(Balanca.decodeString(""), DownloadArquivo.decodeString(""));
      super.mapaAliquotas.put(Balanca.decodeString(""), DownloadArquivo.decodeString(""));
      super.mapaAliquotas.put(Balanca.decodeString(""), "");
      super.mapaAliquotas.put(DownloadArquivo.decodeString(""), "");
      super.mapaAliquotas.put(Balanca.decodeString(""), "");
      super.mapaAliquotas.put(DownloadArquivo.decodeString(""), "");
      super.mapaAliquotas.put(Balanca.decodeString(""), "");
      super.mapaAliquotas.put(DownloadArquivo.decodeString(""), "");
      if (!super.trataRetorno(super.bematech.Bematech_FI_VerificaFormasPagamentoMFD(super.buffer))) {
        return false;
      }
      final String formas = getString(super.buffer, 919);
      if (!formas.isEmpty()) {
        // Each field's first 16 characters, trimmed, become the description, keyed by 1-based
        // position. Blank fields are skipped but still use up a position.
        final String[] dados = formas.split(Balanca.decodeString(""));
        for (int i = 0; i < dados.length; ++i) {
          final String descricao = Util.stringLeft(dados[i], 16).trim();
          if (!descricao.isEmpty()) {
            super.getMapaFinalizadores().put(i + 1, descricao);
          }
        }
      }
      // Report names and non-fiscal totalizers are read only on request. If either query fails,
      // execution falls through to return false.
      if (lerRelatorios) {
        if (super.trataRetorno(super.bematech.Bematech_FI_VerificaRelatorioGerencialMFD(super.buffer))) {
          final String relatorios = getString(super.buffer, 659);
          if (!relatorios.isEmpty()) {
            final String[] dados2 = relatorios.split(DownloadArquivo.decodeString(""));
            for (int k = 0; k < dados2.length; ++k) {
              // The first four characters of each record are dropped before trimming, so only the
              // name part is kept.
              final String nomeRelatorio = dados2[k].substring(4).trim();
              if (!nomeRelatorio.isEmpty()) {
                super.getMapaRelatoriosGerenciais().put(k + 1, nomeRelatorio);
              }
            }
          }
          if (super.trataRetorno(super.bematech.Bematech_FI_VerificaTotalizadoresNaoFiscaisMFD(super.buffer))) {
            final String totalizadoresNaoFiscais = getString(super.buffer, 599);
            if (!totalizadoresNaoFiscais.isEmpty()) {
              final String[] aux = totalizadoresNaoFiscais.split(Balanca.decodeString(""));
              for (int l = 0; l < aux.length; ++l) {
                final String nomeTotalizador = aux[l].trim();
                if (!nomeTotalizador.isEmpty()) {
                  super.getMapaTotalizadoresNaoFiscais().put(l + 1, nomeTotalizador);
                }
              }
            }
            // validar takes effect only here, so validation needs both lerAliquotas and
            // lerRelatorios. It is told whether any reports and totalizers were found.
            if (validar) {
              final boolean temRelatorios = !relatorios.isEmpty();
              return validaConfiguracaoImpressoraFiscal(false, temRelatorios, !totalizadoresNaoFiscais.isEmpty());
            }
            return true;
          }
        }
        return false;
      }
      return true;
    }
    else {
      return true;
    }
  }

  /**
   * Left-pads short codes with zeros to four characters ("12" becomes "0012"); codes of four or
   * more characters pass through unchanged.
   */
  private String getCodigo(final ProdutoPdv produto) {
    String codigo = produto.getCodigoVendavel(super.getPdvControl());
    if (codigo.length() < 4) {
      codigo = Util.zeroEsquerda(codigo, 4);
    }
    return codigo;
  }

  /**
   * Caps unit decimals at 3 (a product with 4 gets 3), which also keeps the value usable as an
   * index into decimalFormat in vendeItem.
   */
  private int getDecimalQuantidade(final ProdutoPdv produto) {
    int decimalQuantidade = produto.getCasasDecimaisUnidade();
    if (decimalQuantidade > 3) {
      decimalQuantidade = 3;
    }
    return decimalQuantidade;
  }

  /**
   * Returns false without touching the printer when the product has no tax totalizer code. After a
   * successful sale it sends at most one adjustment: a positive discount-plus-promotion wins, and
   * a surcharge is sent only when there is no discount. Totals are refreshed after a successful
   * sale even if the adjustment fails.
   */
  @Override
  public synchronized boolean vendeItem(final DetalheItem detalheItem) {
    boolean retorno = false;
    final Item item = detalheItem.getItem();
    final ProdutoPdv produto = detalheItem.getProduto();
    final String codigoTotalizadorImposto = super.getCodigoTotalizadorImposto(produto);
    if (codigoTotalizadorImposto != null) {
      final String codigo = getCodigo(produto);
      // The description is cut to 201 characters here, and accents are removed when the command is
      // built.
      final String descricao = Util.stringLeft(detalheItem.getDescricao(), 201);
      final int decimalQuantidade = getDecimalQuantidade(produto);
      final String quantidade = super.decimalFormat[decimalQuantidade].format(item.getQuantidade());
      // setScale without a rounding mode throws ArithmeticException if the price has more nonzero
      // decimals than allowed, for example 1.255 with 2 places.
      final String preco = String.valueOf(produto.getPreco().setScale(produto.getCasasDecimaisPreco()));
      final String decimaisPreco = String.valueOf(produto.getCasasDecimaisPreco());
      // The unit is cut to two characters before sending.
      retorno = this.executaComandoVenda(() -> trataRetorno(bematech.Bematech_FI_VendeItemCV0909(codigo, Util.removerAcentos(descricao), codigoTotalizadorImposto, quantidade, decimalQuantidade, preco, Util.left(produto.getUnidade(), 2), decimaisPreco, produto.getIat())));
      if (retorno) {
        final BigDecimal descontoItemMaisPromocao = item.getDescontoItemMaisPromocao();
        if (descontoItemMaisPromocao.compareTo(BigDecimal.ZERO) > 0) {
          // The item is addressed by its ECF sequence number, sent as plain integer text.
          retorno = this.executaComandoVenda(() -> trataRetorno(bematech.Bematech_FI_AcrescimoDescontoItemMFD(Integer.toString(item.getItemEcf().intValue()), DownloadArquivo.decodeString(""), Balanca.decodeString(""), decimalFormat[2].format(descontoItemMaisPromocao))));
        }
        else {
          final BigDecimal acrescimoItem = item.getAcrescimoItem();
          if (acrescimoItem.compareTo(BigDecimal.ZERO) > 0) {
            retorno = this.executaComandoVenda(() -> trataRetorno(bematech.Bematech_FI_AcrescimoDescontoItemMFD(Integer.toString(item.getItemEcf().intValue()), DownloadArquivo.decodeString(""), Balanca.decodeString(""), decimalFormat[2].format(acrescimoItem))));
          }
        }
        this.atualizaTotalizadoresCupomFiscal();
      }
    }
    return retorno;
  }

  /**
   * Sends the description and the value, formatted with the two-decimal pattern, in a single
   * CV0909 receipt command.
   */
  @Override
  public boolean registraItemNaoFiscal(final String indice, final BigDecimal valor, final String descricao) {
    return super.trataRetorno(super.bematech.Bematech_FI_EfetuaRecebimentoNaoFiscalCV0909(descricao, super.decimalFormat[2].format(valor)));
  }

  /**
   * A command is sent only when exactly one of the subtotal surcharge and the subtotal discount is
   * positive; both values are passed either way. When both are zero, or both positive, it returns
   * true without sending anything.
   */
  @Override
  public boolean subtotalizaCupomFiscal(final OperacaoContexto operacaoContexto) {
    final BigDecimal acrescimo = operacaoContexto.getTotalizadores().getTotalAcrescimosSubtotal();
    final BigDecimal desconto = operacaoContexto.getTotalizadores().getTotalDescontosSubtotal();
    if (acrescimo.compareTo(BigDecimal.ZERO) > 0 && desconto.compareTo(BigDecimal.ZERO) == 0) {
      return super.trataRetorno(super.bematech.Bematech_FI_IniciaFechamentoCupomMFD(DownloadArquivo.decodeString(""), Balanca.decodeString(""), this.decimalFormat[2].format(acrescimo), this.decimalFormat[2].format(desconto)));
    }
    if (acrescimo.compareTo(BigDecimal.ZERO) == 0 && desconto.compareTo(BigDecimal.ZERO) > 0) {
      return super.trataRetorno(super.bematech.Bematech_FI_IniciaFechamentoCupomMFD(DownloadArquivo.decodeString(""), Balanca.decodeString(""), this.decimalFormat[2].format(acrescimo), this.decimalFormat[2].format(desconto)));
    }
    return true;
  }

  /**
   * The surcharge is checked first, so when it is positive no discount is sent. With neither
   * positive, nothing is sent and true is returned.
   */
  @Override
  public boolean subtotalizaCupomNaoFiscal(final OperacaoContexto operacaoContexto) {
    final BigDecimal acrescimo = operacaoContexto.getTotalizadores().getTotalAcrescimosSubtotal();
    if (acrescimo.compareTo(BigDecimal.ZERO) > 0) {
      return super.trataRetorno(super.bematech.Bematech_FI_AcrescimoDescontoSubtotalCV0909(DownloadArquivo.decodeString(""), Balanca.decodeString(""), this.decimalFormat[2].format(acrescimo)));
    }
    final BigDecimal desconto = operacaoContexto.getTotalizadores().getTotalDescontosSubtotal();
    if (desconto.compareTo(BigDecimal.ZERO) > 0) {
      return super.trataRetorno(super.bematech.Bematech_FI_AcrescimoDescontoSubtotalCV0909(DownloadArquivo.decodeString(""), Balanca.decodeString(""), this.decimalFormat[2].format(desconto)));
    }
    return true;
  }

  /**
   * Acts only when the INI file already exists. It writes the port, the configured log setting,
   * the absolute path of the log folder under the application directory and controlaPorta, then
   * saves. The argument is returned unchanged, so the result does not say whether the file was
   * written.
   */
  @Override
  public boolean ativaLog(final boolean ativaLog) {
    final File iniOrigem = new File(DownloadArquivo.decodeString(""));
    if (iniOrigem.exists()) {
      final File pastaLog = new File(Util.getAppDir() + Balanca.decodeString(""));
      // Falls back to an empty value when the setting is not configured.
      final String log = super.getPdvControl().getConfiguracao().getString(DownloadArquivo.decodeString(""), "");
      final INIFile ini = new INIFile(iniOrigem.getPath());
      ini.setStringProperty(Balanca.decodeString(""), DownloadArquivo.decodeString(""), super.portaSerial, null);
      ini.setStringProperty(Balanca.decodeString(""), DownloadArquivo.decodeString(""), log, null);
      ini.setStringProperty(Balanca.decodeString(""), DownloadArquivo.decodeString(""), "", null);
      ini.setStringProperty(Balanca.decodeString(""), DownloadArquivo.decodeString(""), pastaLog.getAbsolutePath(), null);
      ini.setStringProperty(Balanca.decodeString(""), DownloadArquivo.decodeString(""), "", null);
      ini.setStringProperty(Balanca.decodeString(""), DownloadArquivo.decodeString(""), Balanca.decodeString(""), null);
      ini.setStringProperty(DownloadArquivo.decodeString(""), Balanca.decodeString(""), DownloadArquivo.decodeString(""), null);
      ini.setStringProperty(Balanca.decodeString(""), DownloadArquivo.decodeString(""), String.valueOf(super.controlaPorta), null);
      ini.setStringProperty("", Balanca.decodeString(""), "", null);
      ini.save();
    }
    return ativaLog;
  }

  /**
   * Fixed numeric parameters go with every call; numeroVias does not reach the command.
   */
  @Override
  public boolean imprimirQrCode(final String qrcode, final int numeroVias) {
    return super.trataRetorno(super.bematech.Bematech_FI_CodigoBarrasQRCode(2, 4, 0, 1, 1, qrcode));
  }

  /**
   * The date-range form and both formatted dates are used only when both dates are given. If
   * either is null, the default interval type is sent with empty dates.
   */
  @Override
  public boolean downloadMF(final LocalDate dataInicial, final LocalDate dataFinal, final String arquivo) {
    String tipoIntervalo = DownloadArquivo.decodeString("");
    String data1 = "";
    String data2 = "";
    if (dataInicial != null && dataFinal != null) {
      tipoIntervalo = "";
      data1 = Util.formataDataHora(dataInicial, "");
      data2 = Util.formataDataHora(dataFinal, "");
    }
    return super.trataRetorno(super.bematech.Bematech_FI_DownloadMFCV0909(arquivo, tipoIntervalo, data1, data2), false);
  }

  /**
   * Same rule as downloadMF: a range only when both dates are present, otherwise the default type
   * with empty dates.
   */
  @Override
  public boolean downloadMFD(final LocalDate dataInicial, final LocalDate dataFinal, final String arquivo) {
    String tipoIntervalo = Balanca.decodeString("");
    String data1 = "";
    String data2 = "";
    if (dataInicial != null && dataFinal != null) {
      tipoIntervalo = "";
      data1 = Util.formataDataHora(dataInicial, "");
      data2 = Util.formataDataHora(dataFinal, "");
    }
    return super.trataRetorno(super.bematech.Bematech_FI_DownloadMFDCV0909(arquivo, tipoIntervalo, data1, data2), false);
  }

  /**
   * Reads the time of the last Z reduction first, then the CV0909 reply. Returns null when the
   * command fails, and any Throwable, including parse errors on short replies, is wrapped in
   * UnicoException.
   */
  @Override
  public ReducaoZPdv getDadosReducaoZ() {
    ReducaoZPdv reducaoZ = null;
    try {
      final LocalDateTime dataHoraReducaoZ = super.getDataHoraUltimaReducaoZ();
      if (super.trataRetorno(super.bematech.Bematech_FI_DadosUltimaReducaoCV0909(super.buffer), false)) {
        final String info = getString(super.buffer, 1096);
        super.getPdvControl().getLog().escreve("", DownloadArquivo.decodeString("") + info);
        // Fixed positions: 0 CRZ, 1 movement date, 3 CRO, 4 and 5 the COO range, 7 gross sales, 8
        // to 13 the ICMS and ISSQN discount, surcharge and cancelled amounts, 14 non-fiscal
        // operations.
        final String[] dados = info.split(Balanca.decodeString(""));
        final int crz = Util.string2int(dados[0]);
        final LocalDate movimento = DataHoraFactory.string2LocalDate(dados[1], "");
        final int cro = Util.string2int(dados[3]);
        final int coo_inicial = Util.string2int(dados[4]);
        final int coo_final = Util.string2int(dados[5]);
        final BigDecimal vendaBruta = Util.string2BigDecimal(dados[7], 14, 2);
        final BigDecimal descontoIcms = Util.string2BigDecimal(dados[8], 14, 2);
        final BigDecimal acrescimoIcms = Util.string2BigDecimal(dados[9], 14, 2);
        final BigDecimal canceladoIcms = Util.string2BigDecimal(dados[10], 14, 2);
        final BigDecimal descontoIssqn = Util.string2BigDecimal(dados[11], 14, 2);
        final BigDecimal acrescimoIssqn = Util.string2BigDecimal(dados[12], 14, 2);
        final BigDecimal canceladoIssqn = Util.string2BigDecimal(dados[13], 14, 2);
        final BigDecimal valorOperacoesNaoFiscais = Util.string2BigDecimal(dados[14], 14, 2);
        BigDecimal valorICMSIsento = BigDecimal.ZERO;
        BigDecimal valorICMSNaoIncidencia = BigDecimal.ZERO;
        BigDecimal valorICMSSubstituicaoTributaria = BigDecimal.ZERO;
        BigDecimal valorISSIsentos = BigDecimal.ZERO;
        BigDecimal valorISSNaoIncidencia = BigDecimal.ZERO;
        BigDecimal valorISSSubstituicaoTributaria = BigDecimal.ZERO;
        reducaoZ = new ReducaoZPdv();
        int indexA = 0;
        int indexB = 0;
        // a partir do campo 16, grupos de tres campos: indice, base e valor
        for (int i = 16; i < dados.length; i += 3) {
          final String indice;
          // Two indicator kinds become accumulators with separate running numbers in order of
          // appearance. Type 0, then type 1, then type 0 yields "1", "1" and "2".
          if ((indice = dados[i]).equals("") || indice.equals("")) {
            final BigDecimal base = Util.string2BigDecimal(dados[i + 1], 14, 2);
            final BigDecimal valor = Util.string2BigDecimal(dados[i + 2], 14, 2);
            int tipo;
            int index;
            if (indice.equals("")) {
              ++indexA;
              tipo = 0;
              index = indexA;
            }
            else {
              ++indexB;
              tipo = 1;
              index = indexB;
            }
            reducaoZ.addListAcumuladores(tipo, base, valor, String.valueOf(index));
          }
          else if (indice.equals(DownloadArquivo.decodeString(""))) {
            valorICMSSubstituicaoTributaria = Util.string2BigDecimal(dados[i + 2], 14, 2);
          }
          else if (indice.equals(Balanca.decodeString(""))) {
            valorICMSIsento = Util.string2BigDecimal(dados[i + 2], 14, 2);
          }
          else if (indice.equals(DownloadArquivo.decodeString(""))) {
            valorICMSNaoIncidencia = Util.string2BigDecimal(dados[i + 2], 14, 2);
          }
          else if (indice.equals(Balanca.decodeString(""))) {
            valorISSSubstituicaoTributaria = Util.string2BigDecimal(dados[i + 2], 14, 2);
          }
          else if (indice.equals(DownloadArquivo.decodeString(""))) {
            valorISSIsentos = Util.string2BigDecimal(dados[i + 2], 14, 2);
          }
          else if (indice.equals(Balanca.decodeString(""))) {
            valorISSNaoIncidencia = Util.string2BigDecimal(dados[i + 2], 14, 2);
          }
        }
        // The initial grand total is derived by subtracting gross sales from the current total:
        // 10500.00 minus 500.00 gives 10000.00.
        final BigDecimal grandeTotalFinal = this.getGrandeTotal();
        final BigDecimal grandeTotalInicial = grandeTotalFinal.subtract(vendaBruta);
        // Device identity comes from PdvControl, not from the reply.
        reducaoZ.setContadorProprietarios(super.getPdvControl().getEcfProprietario());
        reducaoZ.setCooInicial(coo_inicial);
        reducaoZ.setCooFinal(coo_final);
        reducaoZ.setCro(cro);
        reducaoZ.setCrz(crz);
        reducaoZ.setDataHora(dataHoraReducaoZ);
        reducaoZ.setDataMovimento(movimento);
        reducaoZ.setGrandeTotalInicial(grandeTotalInicial);
        reducaoZ.setGrandeTotalFinal(grandeTotalFinal);
        reducaoZ.setVendaBruta(vendaBruta);
        reducaoZ.setValorOperacoesNaoFiscais(valorOperacoesNaoFiscais);
        reducaoZ.setModelo(super.getPdvControl().getEcfModelo());
        reducaoZ.setMarca(super.getPdvControl().getEcfMarca());
        reducaoZ.setNumeroEquipamento(super.getPdvControl().getEcfNumeroEquipamento());
        reducaoZ.setNumeroSerie(super.getPdvControl().getEcfNumeroSerie());
        reducaoZ.setVersaoSB(super.getPdvControl().getEcfVersaoSB());
        reducaoZ.setDataHoraInstalacaoSB(super.getPdvControl().getEcfDataHoraInstalacaoSB());
        reducaoZ.setLetraMFAdicional(super.getPdvControl().getEcfLetraMFAdicional());
        reducaoZ.setIndiceICMSIsentos("");
        reducaoZ.setIndiceICMSNaoTributados("");
        reducaoZ.setIndiceICMSSubstituicaoTributaria("");
        reducaoZ.setIndiceISSIsentos("");
        reducaoZ.setIndiceISSNaoTributados("");
        reducaoZ.setIndiceISSSubstituicaoTributaria("");
        reducaoZ.setValorICMSAcrescimo(acrescimoIcms);
        reducaoZ.setValorICMSCancelado(canceladoIcms);
        reducaoZ.setValorICMSDesconto(descontoIcms);
        reducaoZ.setValorICMSIsento(valorICMSIsento);
        reducaoZ.setValorICMSNaoTributado(valorICMSNaoIncidencia);
        reducaoZ.setValorICMSSubTributaria(valorICMSSubstituicaoTributaria);
        reducaoZ.setValorISSQNAcrescimo(acrescimoIssqn);
        reducaoZ.setValorISSQNCancelado(canceladoIssqn);
        reducaoZ.setValorISSQNDesconto(descontoIssqn);
        reducaoZ.setValorISSQNIsento(valorISSIsentos);
        reducaoZ.setValorISSQNNaoTributado(valorISSNaoIncidencia);
        reducaoZ.setValorISSQNSubTributaria(valorISSSubstituicaoTributaria);
      }
      return reducaoZ;
    }
    catch (final Throwable e) {
      throw new UnicoException(DownloadArquivo.decodeString(""), e);
    }
  }

  @Override
  public ConvenioIcmsEcf getConvenioIcms() {
    return ConvenioIcmsEcf.MFD_BLINDADA_09_09;
  }

  /**
   * retorno must hold at least 225 characters or substring throws. The first 112 characters are
   * eight 14-digit ICMS accumulators, and the eight ISS accumulators follow.
   */
  @Override
  protected void extrairTotalizadores(final String retorno, final Map<String, BigDecimal> mapaTotalizadores) {
    int primeiroCampo = 1;
    int segundoCampo = 2;
    int terceiroCampo = 3;
    int quartoCampo = 4;
    int quintoCampo = 5;
    int sextoCampo = 6;
    int tamanhoCampo = 14;
    final String[] dados = retorno.split(Balanca.decodeString(""));
    final String[] acumuladosIcms = new String[8];
    final String[] acumuladosIss = new String[8];
    // oito acumulados de 14 digitos para ICMS, seguidos dos de ISS
    final String acumuladoIcms14Digitos = retorno.substring(0, 112);
    final String acumuladoIss14Digitos = retorno.substring(112, 225);
    int indice = 0;
    // Slot k covers characters 14k to 14k+14 of its block, so slot 3 (k=2) is characters 28 to 41.
    for (int i = 0; i < acumuladosIcms.length; ++i) {
      final String acumuladoIcms = acumuladoIcms14Digitos.substring(indice, indice + 14);
      final String acumuladoIss = acumuladoIss14Digitos.substring(indice, indice + 14);
      indice += 14;
      acumuladosIcms[i] = acumuladoIcms;
      acumuladosIss[i] = acumuladoIss;
    }
    // Rate keys are routed to ICMS or ISS slots by prefix. The digits of the mapped number minus
    // one select the slot, so only numbers 1 to 8 are used: "12" gives 11 and is skipped.
    for (final Map.Entry<String, String> entry : super.mapaAliquotas.entrySet()) {
      final String chave = entry.getKey();
      if (chave.startsWith("")) {
        indice = Util.string2int(Util.apenasNumeros(entry.getValue())) - 1;
        if (indice > -1 && indice < acumuladosIcms.length) {
          this.adicionaTotalizador(acumuladosIcms[indice], chave, mapaTotalizadores);
        }
      }
      else if (chave.startsWith("")) {
        indice = Util.string2int(Util.apenasNumeros(entry.getValue())) - 1;
        if (indice > -1 && indice < acumuladosIss.length) {
          this.adicionaTotalizador(acumuladosIss[indice], chave, mapaTotalizadores);
        }
      }
    }
    // Fields 1 to 6 of the separator-split reply are added under fixed keys through the overload
    // that takes the split array.
    this.adicionaTotalizador(dados, 1, DownloadArquivo.decodeString(""), mapaTotalizadores);
    this.adicionaTotalizador(dados, 2, Balanca.decodeString(""), mapaTotalizadores);
    this.adicionaTotalizador(dados, 3, DownloadArquivo.decodeString(""), mapaTotalizadores);
    this.adicionaTotalizador(dados, 4, Balanca.decodeString(""), mapaTotalizadores);
    this.adicionaTotalizador(dados, 5, DownloadArquivo.decodeString(""), mapaTotalizadores);
    this.adicionaTotalizador(dados, 6, Balanca.decodeString(""), mapaTotalizadores);
  }

  /**
   * The formatted discount loses one character sequence and is then zero-padded to 13 characters,
   * so a 6-character result gets 7 leading zeros. Totals are refreshed only when the printer
   * accepts it.
   */
  @Override
  public boolean descontoItem(final Item item) {
    final String valor = super.decimalFormat[2].format(item.getDescontoItemMaisPromocao()).replace(DownloadArquivo.decodeString(""), "");
    final String valorFormatado = Util.zeroEsquerda(valor, 13);
    if (super.trataRetorno(super.bematech.Bematech_FI_AcrescimoDescontoItemCV0909(Integer.toString(item.getItemEcf().intValue()), Balanca.decodeString(""), DownloadArquivo.decodeString(""), valorFormatado))) {
      this.atualizaTotalizadoresCupomFiscal();
      return true;
    }
    return false;
  }

  /**
   * Same formatting as descontoItem but for the surcharge, with the two type arguments in swapped
   * order; totals are refreshed only on success.
   */
  @Override
  public boolean acrescimoItem(final DetalheItem detalhe) {
    final Item item = detalhe.getItem();
    final String valor = this.decimalFormat[2].format(item.getAcrescimoItem()).replace(Balanca.decodeString(""), "");
    final String valorFormatado = Util.zeroEsquerda(valor, 13);
    if (super.trataRetorno(super.bematech.Bematech_FI_AcrescimoDescontoItemCV0909(Integer.toString(item.getItemEcf().intValue()), DownloadArquivo.decodeString(""), Balanca.decodeString(""), valorFormatado))) {
      this.atualizaTotalizadoresCupomFiscal();
      return true;
    }
    return false;
  }

  /**
   * One specific serial number gets a fixed value; any other serial, or null, goes to the
   * inherited lookup.
   */
  @Override
  public String getCNPJPropriatario() {
    final String numeroSerie = this.getNumeroSerie();
    if (numeroSerie != null && numeroSerie.equals(DownloadArquivo.decodeString(""))) {
      return Balanca.decodeString("");
    }
    return super.getCNPJPropriatario();
  }
}

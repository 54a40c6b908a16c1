/*
 * Emulates a fiscal printer without driving hardware: it keeps a running coupon total and the
 * codes of the open and last closed document, and answers every other call with fixed values.
 * Serial number, date and time, and grand total come from the wrapped ImpressoraFiscalInterface
 * passed to the constructor. abreCupomFiscal must run before vendeItem and cancelaItem, because it
 * is the only method that zeroes the total they add to and subtract from. Open, close and cancel
 * methods write the two document codes, which getTipoDocumentoAberto and getTipoDocumentoFechado
 * then report. The codes used are 1 for a fiscal coupon, 2 for non-fiscal, 3 for linked and 4 for
 * a management report.
 */
package Sistema.ImpressorasFiscais;

import Sistema.Model.CupomVinculado;
import Sistema.Model.DadosUltimaReducaoZ;
import Sistema.Model.DetalheItem;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.FinalizadorPdv;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.ReducaoZPdv;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.Util.PdvConf.OpcaoComboBox;
import Sistema.WS.PedidoAutorizacaoEcf;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.enuns.pafecf.ConvenioIcmsEcf;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class ImpressoraFiscalVendaManual extends ImpressoraFiscal {

  /**
   * Running total of the current coupon. Only abreCupomFiscal, vendeItem and cancelaItem change
   * it; closing or cancelling a coupon leaves the old value in place until the next
   * abreCupomFiscal.
   */
  private BigDecimal valorCupom;
  /**
   * Code of the document currently open, with 0 when none is open. getTipoDocumentoAberto returns
   * it.
   */
  private int documentoAberto;
  /**
   * Code of the last document closed, with 0 after any cancel. getTipoDocumentoFechado returns it.
   */
  private int ultimoDocumento;
  /**
   * Printer that answers the serial number, date/time and grand total queries; a null here makes
   * those three calls fail.
   */
  private ImpressoraFiscalInterface impressoraFiscal;

  /**
   * Starts with no open document, no last document and a zero total.
   */
  public ImpressoraFiscalVendaManual(ImpressoraFiscalInterface impressoraFiscal) {
    this.valorCupom = BigDecimal.ZERO;
    this.documentoAberto = 0;
    this.ultimoDocumento = 0;
    this.impressoraFiscal = impressoraFiscal;
  }

  @Override
  public boolean inicializa(String porta, boolean zerarAliquotas, boolean readOnly, boolean forceAtualizarDll, boolean logEnabled) {
    // Builds rate keys from 1.00 to 50.00 in steps of one. Scale 2 keeps two decimals in each
    // value's text before it is reduced to a key.
    BigDecimal indice = BigDecimal.ZERO;
    for (int i = 1; i <= 50; i++) {
      indice = indice.add(BigDecimal.ONE).setScale(2, RoundingMode.HALF_EVEN);
      // Removes a decoded text from the number's text, then left-pads the result with zeros to
      // four characters.
      String aliquotaAtual = Util.zeroEsquerda(indice.toString().replace(OpcaoComboBox.decodeText(""), ""), 4);
      // The counter advances twice per pass. The second put overwrites the first under the same
      // key, so each key keeps the later count; from a zero start that gives 2, 4, up to 100.
      numeroAliquotasLidas++;
      mapaAliquotas.put(aliquotaAtual, String.valueOf(numeroAliquotasLidas));
      numeroAliquotasLidas++;
      mapaAliquotas.put(aliquotaAtual, String.valueOf(numeroAliquotasLidas));
    }
    // Six fixed entries with decoded keys and values; if any keys repeat, the later put replaces
    // the earlier value.
    mapaAliquotas.put(PedidoAutorizacaoEcf.decodeXorString(""), OpcaoComboBox.decodeText(""));
    mapaAliquotas.put(PedidoAutorizacaoEcf.decodeXorString(""), OpcaoComboBox.decodeText(""));
    mapaAliquotas.put(PedidoAutorizacaoEcf.decodeXorString(""), OpcaoComboBox.decodeText(""));
    mapaAliquotas.put(PedidoAutorizacaoEcf.decodeXorString(""), OpcaoComboBox.decodeText(""));
    mapaAliquotas.put(PedidoAutorizacaoEcf.decodeXorString(""), OpcaoComboBox.decodeText(""));
    mapaAliquotas.put(PedidoAutorizacaoEcf.decodeXorString(""), OpcaoComboBox.decodeText(""));
    // Maps each finalizer code to its name with accents stripped; a repeated code keeps the last
    // name read.
    for (FinalizadorPdv pdv : FinalizadorPdv.getFinalizadores(getPdvControl(), true)) {
      getMapaFinalizadores().put(pdv.getCodigo(), Util.removerAcentosPdv(pdv.getNome()));
    }
    // Always reports success, so startup never fails here whatever port or flags are passed.
    return true;
  }

  @Override
  public void finaliza() {

  }

  @Override
  public boolean imprimeLeituraX() {
    return true;
  }

  @Override
  public boolean imprimeReducaoZ() {
    return true;
  }

  @Override
  public boolean abreCupomFiscal() {
    // Zeroing here is what keeps totals from a previous coupon out of the new one.
    this.valorCupom = BigDecimal.ZERO;
    this.documentoAberto = 1;
    inicializaTotalizadoresCupomFiscal();
    return true;
  }

  @Override
  public boolean vendeItem(DetalheItem detalheItem) {
    Item item = detalheItem.getItem();
    // Price times quantity is truncated, not rounded, to cents before adjustments. Example: 3.99 ×
    // 1.5 = 5.985 becomes 5.98; with a 0.50 discount and no surcharge, 5.48 is added.
    BigDecimal valorTotal = detalheItem.getProduto().getPreco().multiply(item.getQuantidade()).setScale(2, RoundingMode.DOWN);
    valorTotal = valorTotal.subtract(item.getDescontoItemMaisPromocao());
    valorTotal = valorTotal.add(item.getAcrescimoItem());
    this.valorCupom = this.valorCupom.add(valorTotal);
    // Called after every change to valorCupom, in both vendeItem and cancelaItem.
    atualizaValorCupomAtual();
    return true;
  }

  @Override
  public boolean cancelaCupomFiscalAberto() {
    // Only the document codes are reset; valorCupom keeps its value until the next
    // abreCupomFiscal.
    this.documentoAberto = 0;
    this.ultimoDocumento = 0;
    return true;
  }

  @Override
  public boolean cancelaCupomFiscalFechado() {
    this.documentoAberto = 0;
    this.ultimoDocumento = 0;
    return true;
  }

  @Override
  public boolean avancaPapel() {
    return true;
  }

  @Override
  public boolean abreCupomNaoFiscal() {
    this.documentoAberto = 2;
    return true;
  }

  @Override
  public boolean registraItemNaoFiscal(String descricao, BigDecimal valorTotal, String codigo) {
    return true;
  }

  @Override
  public String getNumeroSerie() {
    // Passed straight to the wrapped printer.
    return impressoraFiscal.getNumeroSerie();
  }

  @Override
  public Integer getNumeroEquipamento() {
    return 1;
  }

  @Override
  public LocalDate getDataMovimento() {
    // Comes from the local clock factory, not from the wrapped printer, unlike getDataHora.
    return DataHoraFactory.getData();
  }

  @Override
  public LocalDateTime getDataHora() {
    return impressoraFiscal.getDataHora();
  }

  @Override
  public BigDecimal getGrandeTotal() {
    return impressoraFiscal.getGrandeTotal();
  }

  @Override
  public void expulsaCheque() {

  }

  @Override
  public boolean imprimeCheque(BigDecimal valorCheque, LocalDate dataEmissao, String pagamento, String titular, String cidade, String numeroCheque) {
    return true;
  }

  @Override
  public int getCOO(int tipoDocumento) {
    return 0;
  }

  @Override
  public int getCRZ() {
    return 0;
  }

  @Override
  public BigDecimal getValorCupom() {
    // Sum of vendeItem amounts minus cancelaItem amounts since the last abreCupomFiscal.
    return valorCupom;
  }

  @Override
  public boolean subtotalizaCupomFiscal(OperacaoContexto operacaoContexto) {
    return true;
  }

  @Override
  public boolean efetuaPagamento(boolean permiteTEF, DetalhePagamento DetalhePagamento) {
    return true;
  }

  @Override
  public boolean fechaCupomFiscal(OperacaoContexto operacaoContexto) {
    this.documentoAberto = 0;
    // Marks a fiscal coupon (1) as the last closed document.
    this.ultimoDocumento = 1;
    return true;
  }

  @Override
  public boolean abreCupomVinculado(DetalhePagamento DetalhePagamento) {
    // Opening a linked coupon (3) does not touch ultimoDocumento; fechaCupomVinculado records it.
    this.documentoAberto = 3;
    return true;
  }

  @Override
  public boolean usaCupomVinculado(String linha) {
    return true;
  }

  @Override
  public boolean fechaCupomVinculado() {
    this.documentoAberto = 0;
    this.ultimoDocumento = 3;
    return true;
  }

  @Override
  public boolean abreRelatorioGerencial(String tipoDocumentoFiscal) {
    // Unlike the other open methods, this one leaves documentoAberto unchanged. Only
    // fechaRelatorioGerencial writes a code, setting the last document to 4.
    return true;
  }

  @Override
  public boolean usaRelatorioGerencial(String linha) {
    return true;
  }

  @Override
  public boolean fechaRelatorioGerencial() {
    this.documentoAberto = 0;
    this.ultimoDocumento = 4;
    return true;
  }

  @Override
  public boolean cortaPapel() {
    return true;
  }

  @Override
  public boolean getCupomVinculadoPendente() {
    return false;
  }

  @Override
  public boolean ativaLog(boolean ativar) {
    return true;
  }

  @Override
  public boolean permiteVariosItensNaoFiscais() {
    return true;
  }

  @Override
  public boolean fechaCupomNaoFiscal(OperacaoContexto operacaoContexto) {
    this.documentoAberto = 0;
    this.ultimoDocumento = 2;
    return true;
  }

  @Override
  public boolean subtotalizaCupomNaoFiscal(OperacaoContexto operacaoContexto) {
    return true;
  }

  @Override
  public boolean cancelaItem(DetalheItem detalhe) {
    Item item = detalhe.getItem();
    ProdutoPdv produto = detalhe.getProduto();
    // Uses the same truncate, discount and surcharge formula as vendeItem. Selling and then
    // cancelling an item with unchanged fields therefore restores the total exactly; if discount
    // or surcharge changed in between, the amounts differ.
    BigDecimal valorCancelamento = produto.getPreco().multiply(item.getQuantidade()).setScale(2, RoundingMode.DOWN).subtract(item.getDescontoItemMaisPromocao()).add(item.getAcrescimoItem());
    this.valorCupom = this.valorCupom.subtract(valorCancelamento);
    atualizaValorCupomAtual();
    return true;
  }

  @Override
  public int getTipoDocumentoAberto() {
    // 0 none, 1 fiscal, 2 non-fiscal, 3 linked; a management report is never reported as open.
    return this.documentoAberto;
  }

  @Override
  public boolean cancelaCupomNaoFiscalAberto() {
    this.documentoAberto = 0;
    this.ultimoDocumento = 0;
    return true;
  }

  @Override
  public boolean abreDia() {
    return true;
  }

  @Override
  public String iniciaLeituraCMC7() {
    return "";
  }

  @Override
  public boolean autenticar(String linha) {
    return true;
  }

  @Override
  public boolean cancelaCupomVinculadoFechado(CupomVinculado cupomVinculado) {
    this.documentoAberto = 0;
    this.ultimoDocumento = 0;
    return true;
  }

  @Override
  public boolean beep(boolean valor) {
    return true;
  }

  @Override
  public boolean abreGaveta() {
    return true;
  }

  @Override
  public boolean getGavetaAberta() {
    return false;
  }

  @Override
  public ReducaoZPdv getDadosReducaoZ() {
    return null;
  }

  @Override
  public String getModelo() {
    return "";
  }

  @Override
  public boolean descontoItem(Item item) {
    return true;
  }

  @Override
  public boolean cancelaDescontoItem(DetalheItem detalhe) {
    return true;
  }

  @Override
  public boolean imprimeSangriaSuprimento(String tipoOperacao, boolean imprimeCategoria, String observacao, String numeroCameraETerminal, DetalhePagamento DetalhePagamento) {
    // Records the same last-document code (2) as fechaCupomNaoFiscal, so callers cannot tell the
    // two apart through getTipoDocumentoFechado.
    this.documentoAberto = 0;
    this.ultimoDocumento = 2;
    return true;
  }

  @Override
  public int getTipoDocumentoFechado() {
    return this.ultimoDocumento;
  }

  @Override
  public Boolean permiteDescontoVariosItens() {
    return true;
  }

  @Override
  public boolean cancelaCupomNaoFiscalFechado() {
    this.documentoAberto = 0;
    this.ultimoDocumento = 0;
    return true;
  }

  @Override
  public boolean isHorarioVerao() {
    return false;
  }

  @Override
  public boolean setHorarioVerao(boolean horarioVerao) {
    return true;
  }

  @Override
  public String getCNPJPropriatario() {
    return "";
  }

  @Override
  public String getNomeProprietario() {
    return "";
  }

  @Override
  public Integer getNumeroLoja() {
    return 0;
  }

  @Override
  public boolean capturaDadosAntesReducaoZ() {
    return false;
  }

  @Override
  public boolean leMemoriaFiscalPorData(LocalDate dataInicial, LocalDate dataFinal, boolean leituraSimplificada, String fileName) {
    return true;
  }

  @Override
  public boolean leMemoriaFiscalPorReducao(int inicial, int finall, boolean leituraSimplificada, String fileName) {
    return true;
  }

  @Override
  public boolean leMFDPorData(LocalDate dataInicial, LocalDate dataFinal, String fileName) {
    return true;
  }

  @Override
  public boolean leMFDPorCOO(int cooInicial, int cooFinal, LocalDate dataReferencia, String fileName) {
    return true;
  }

  @Override
  public ConvenioIcmsEcf getConvenioIcms() {
    // Fixed convention value, regardless of the wrapped printer.
    return ConvenioIcmsEcf.MFD_85_01;
  }

  @Override
  public boolean imprimeMemoriaFiscalPorData(LocalDate dataInicial, LocalDate dataFinal, boolean leituraSimplificada) {
    return true;
  }

  @Override
  public boolean imprimeMemoriaFiscalPorReducao(int inicial, int finall, boolean leituraSimplificada) {
    return true;
  }

  @Override
  public boolean geraAtoCotepe1704PorData(int tipoUsuario, LocalDate dataInicial, LocalDate dataFinal, String fileName) {
    return true;
  }

  @Override
  public boolean geraAtoCotepe1704PorCOO(int tipoUsuario, int cooInicial, int cooFinal, String fileName) {
    return true;
  }

  @Override
  public boolean geraAtoCotepe1704PorCRZ(int crzInicial, int crzFinal, String fileName) {
    // Sets an error message and returns false, while the date and COO versions report success.
    mensagemErro = "";
    return false;
  }

  @Override
  public String getFabricante() {
    return "";
  }

  @Override
  public DadosUltimaReducaoZ getDadosUltimaReducaoZ() {
    return null;
  }

  @Override
  public int getCCF() {
    return 0;
  }

  @Override
  public int getGNF() {
    return 0;
  }

  @Override
  public int getGRG() {
    return 0;
  }

  @Override
  public int getCDC() {
    return 0;
  }

  @Override
  public int getNumeroProprietario() {
    return 1;
  }

  @Override
  public int getCRO() {
    return 0;
  }

  @Override
  public LocalDateTime getDataHoraUltimoDocumento() {
    return DataHoraFactory.getDataHora();
  }

  @Override
  public LocalDateTime getDataHoraUltimaReducaoZ() {
    return DataHoraFactory.getDataHora();
  }

  /**
   * Fixed status code; nothing in this class changes it.
   */
  @Override
  public int getStatusImpressoraFiscal() {
    return 1;
  }

  @Override
  public boolean intervencaoTecnica() {
    return false;
  }

  @Override
  public boolean isUmaDataAtoCotepe1704() {
    return false;
  }

  @Override
  public String getLetraMFAdicional() {
    return "";
  }

  @Override
  public LocalDateTime getDataHoraInstalacaoSB() {
    return DataHoraFactory.getDataHora();
  }

  @Override
  public String getVersaoSB() {
    return "";
  }

  @Override
  public void reset() {

  }

  @Override
  public Boolean arredonda() {
    return true;
  }

  @Override
  public boolean isSangriaSuprimentoInterno() {
    return false;
  }

  @Override
  public boolean permiteCancelarDescontoItem() {
    return true;
  }

  @Override
  public boolean permiteCancelarAcrescimoItem() {
    return true;
  }

  @Override
  public boolean acrescimoItem(DetalheItem detalhe) {
    return true;
  }

  @Override
  public boolean cancelaAcrescimoItem(DetalheItem detalhe) {
    return true;
  }

  @Override
  public boolean defineRelatorioGerencial(int indice, String nomeRelatorio) {
    return false;
  }

  @Override
  public boolean defineAliquota(BigDecimal aliquota, boolean isJ) {
    return false;
  }

  @Override
  public boolean defineMeioPagamento(int codigo, String nome, boolean opcaoTroco) {
    return false;
  }

  @Override
  public boolean defineTotalizadorNaoFiscal(int codigo, String nome) {
    return false;
  }

  @Override
  public boolean isProgramacaoHabilitada() {
    return false;
  }

  @Override
  public byte programacaoRequerNumeros() {
    return 0;
  }

  @Override
  public boolean refazGrandeTotal() {
    return false;
  }

  @Override
  public int getStatusPapel() {
    return 0;
  }

  @Override
  public boolean isTemFuncaoAcrescimoItem() {
    return true;
  }

  @Override
  public int getCER(String chave) {
    return 0;
  }

  @Override
  public boolean isDescontoISSHabilitado() {
    return true;
  }

  @Override
  public BigDecimal getPercentualMemoriaLivre() {
    return BigDecimal.ZERO;
  }

  @Override
  public int getReducoesZRestantes() {
    return 0;
  }

  @Override
  public String trataFonte(String dados) {
    return dados;
  }

  @Override
  public boolean downloadMF(LocalDate dataInicial, LocalDate dataFinal, String arquivo) {
    // The MF and MFD downloads both set an error message and return false.
    setMensagemErro("");
    return false;
  }

  @Override
  public boolean downloadMFD(LocalDate dataInicial, LocalDate dataFinal, String arquivo) {
    setMensagemErro("");
    return false;
  }

  @Override
  public boolean identificaApenasNomeOuEnderecoConsumidor() {
    return true;
  }

  @Override
  public boolean capturaTotalizadores() {
    return false;
  }

}

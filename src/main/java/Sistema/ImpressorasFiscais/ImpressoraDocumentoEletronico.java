/*
 * Stands in for a fiscal printer when sales use electronic documents: most fiscal-printer queries
 * and commands are answered with fixed values, while report and receipt text is gathered in an
 * in-memory line buffer and sent as one string to the configured non-fiscal printer. Text enters
 * the buffer through addLinhaImpressa, abreRelatorioGerencial, usaRelatorioGerencial, cortaPapel,
 * avancaPapel and geraComprovanteNaoFiscal. getLinhasImpressas joins the buffer and empties it,
 * and imprimeComprovante forwards the joined text. abreCupomFiscal and abreCupomNaoFiscal clear
 * the buffer first, so lines pending when a document opens are dropped. The inherited
 * documentoAberto and ultimoDocumento fields hold document state, and getTipoDocumentoFechado
 * reports ultimoDocumento.
 */
package Sistema.ImpressorasFiscais;

import Sistema.Model.CupomVinculado;
import Sistema.Model.DadosUltimaReducaoZ;
import Sistema.Model.DetalheItem;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.ReducaoZPdv;
import Sistema.RN.CateriraDigital.CarteiraDigitalManager;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Periferico.CapturaPesoBalancaVenda;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.pafecf.ConvenioIcmsEcf;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Impressora fictícia utilizada para NFC-e e SAT; acumula as linhas e as envia à impressora não fiscal.
 *
 */
public class ImpressoraDocumentoEletronico extends ImpressoraFiscalDummy {

    /**
     * Lines waiting to be printed, shared by every method that adds text and emptied by
     * getLinhasImpressas, limparLinhasImpressas and the document-opening methods; the 100 only
     * presizes the list and is not a limit.
     */
    private List<String> linhasImpressas = new ArrayList<>(100);

    public ImpressoraDocumentoEletronico() {
        super();
    }

    @Override
    public String getModelo() {
        return "";
    }

    @Override
    public String getFabricante() {
        return "";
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
    public boolean identificaApenasNomeOuEnderecoConsumidor() {
        return false;
    }

    @Override
    public boolean capturaTotalizadores() {
        return false;
    }

    @Override
    public boolean capturaDadosAntesReducaoZ() {
        return false;
    }

    @Override
    public DadosUltimaReducaoZ getDadosUltimaReducaoZ() {
        return null;
    }

    @Override
    public boolean acrescimoItem(DetalheItem item) {
        return true;
    }

    @Override
    public boolean cancelaAcrescimoItem(DetalheItem item) {
        return true;
    }

    @Override
    public boolean imprimeSangriaSuprimento(String mensagem, boolean sangria, String nomeFinalizador, String nomeSenha, DetalhePagamento pg) {

        // The state is set to closed, with last document type 2 as in fechaCupomNaoFiscal, before
        // anything is printed, so it holds even if printing fails.
        documentoAberto = 0;
        ultimoDocumento = 2;
        // Appends the receipt to whatever is already in the buffer without clearing it;
        // nomeFinalizador and nomeSenha fill the two optional lines of geraComprovanteNaoFiscal,
        // and pg must not be null because its payment total is read.
        geraComprovanteNaoFiscal(pg, mensagem, nomeFinalizador, nomeSenha);
        // A print failure is only logged, and the method returns true either way.
        try {
            imprimeComprovante();
        } catch (UnicoMensagemUsuarioException ex) {
            getPdvControl().getLog().escreveErro("", ex);
        }
        return true;
    }

    /**
     * Sem uso para impressora digital
     */
    @Override
    public boolean defineRelatorioGerencial(int indice, String ordem) {
        return false;
    }

    /**
     * Sem uso para impressora digital
     */
    @Override
    public boolean defineAliquota(BigDecimal aliquota, boolean iss) {
        return false;
    }

    /**
     * Sem uso para impressora digital
     */
    @Override
    public boolean defineMeioPagamento(int indice, String ordem, boolean ecf) {
        return false;
    }

    /**
     * Sem uso para impressora digital
     */
    @Override
    public boolean defineTotalizadorNaoFiscal(int indice, String ordem) {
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
    public boolean cortaPapel() {
        // Paper cutting is represented by a single blank line in the buffer; nothing reaches the
        // printer until imprimeComprovante is called.
        addLinhaImpressa("");
        return true;
    }

    @Override
    public boolean avancaPapel() {
        // Feeding paper appends five blank lines to the buffer and sends no command to any device.
        linhasImpressas.add("");
        linhasImpressas.add("");
        linhasImpressas.add("");
        linhasImpressas.add("");
        linhasImpressas.add("");
        return true;
    }

    @Override
    public boolean abreRelatorioGerencial(String titulo) {
        // The header is built at the current column width and is appended after any lines already
        // buffered, since the buffer is not cleared here; after the four header lines come a line
        // with the current date and time, a line with a configuration value and the user code, and
        // a blank line.
        List<String> cabecalho = getCabecalhoComprovante(CarteiraDigitalManager.decodeString(""), getNumeroColunas());
        cabecalho.add(CapturaPesoBalancaVenda.decryptString("") + Util.formataDataHora(DataHoraFactory.getDataHora(), CarteiraDigitalManager.decodeString("")));
        cabecalho.add(CapturaPesoBalancaVenda.decryptString("") + getPdvControl().getConfiguracao().getString(CarteiraDigitalManager.decodeString(""), "") + CapturaPesoBalancaVenda.decryptString("") + getPdvControl().getUsuario().getCodigo());
        cabecalho.add("");
        addLinhaImpressa(cabecalho);
        return true;
    }

    @Override
    public boolean usaRelatorioGerencial(String texto) {
        // The text is stored as a single buffer entry, so getLinhasImpressas adds its separator
        // after it as a whole.
        addLinhaImpressa(texto);
        return true;
    }

    @Override
    public boolean fechaRelatorioGerencial() {
        // getLinhasImpressas empties the buffer before the print is attempted, so when printing
        // fails the report text is not kept for another try; the user is shown the message and
        // false is returned.
        try {
            imprimeComprovante();
            return true;
        } catch (UnicoMensagemUsuarioException ex) {
            getPdvControl().exibeMensagem(ex);
            return false;
        }
    }

    @Override
    public int getCER(String relatorio) {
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
    public String trataFonte(String textoOriginal) {
        return textoOriginal;
    }

    @Override
    public int getNumeroColunas() {
        // Takes the second element of the non-fiscal printer's column array; with no such printer
        // configured the width is 48, which then sizes every rule and centred header line.
        if (getPdvControl().getImpressoraNaoFiscal() != null) {
            return getPdvControl().getImpressoraNaoFiscal().getColunas()[1];
        }
        return 48;
    }

    @Override
    public boolean downloadMF(LocalDate inicio, LocalDate fim, String caminhoArquivo) {
        // The downloads are not supported: an empty error message is set and false is returned.
        setMensagemErro("");
        return false;
    }

    @Override
    public boolean downloadMFD(LocalDate inicio, LocalDate fim, String caminhoArquivo) {
        // Same handling as downloadMF: an empty error message and a false result.
        setMensagemErro("");
        return false;
    }

    @Override
    public boolean permiteVariosItensNaoFiscais() {
        return true;
    }

    @Override
    public Boolean permiteDescontoVariosItens() {
        return true;
    }

    @Override
    public boolean abreCupomNaoFiscal() {
        // Clearing here discards any text left from an earlier document, so the receipt starts
        // from an empty buffer.
        linhasImpressas.clear();

        // setando o estado como Documento não fiscal aberto.
        documentoAberto = 2;
        return true;
    }

    @Override
    public boolean cancelaCupomNaoFiscalAberto() {
        return true;
    }

    @Override
    public boolean cancelaCupomNaoFiscalFechado() {
        // Both state fields are reset to 0, which getTipoDocumentoFechado then reports.
        documentoAberto = 0;
        ultimoDocumento = 0;
        return true;
    }

    @Override
    public boolean fechaCupomNaoFiscal(OperacaoContexto operacao) {
        // Sets the last document type to 2, the same value imprimeSangriaSuprimento uses after
        // printing a cash movement.
        documentoAberto = 0;
        ultimoDocumento = 2;
        return true;
    }

    @Override
    public boolean subtotalizaCupomNaoFiscal(OperacaoContexto operacao) {
        return true;
    }

    @Override
    public boolean subtotalizaCupomFiscal(OperacaoContexto operacao) {
        return true;
    }

    @Override
    public boolean efetuaPagamento(boolean inicio, DetalhePagamento det) {
        return true;
    }

    @Override
    public boolean abreDia() {
        return true;
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean ativaLog(boolean mostraLog) {
        return true;
    }

    @Override
    public String iniciaLeituraCMC7() {
        return "";
    }

    @Override
    public boolean autenticar(String lTexto) {
        return true;
    }

    @Override
    public boolean abreCupomVinculado(DetalhePagamento cartao) {
        return true;
    }

    @Override
    public boolean usaCupomVinculado(String lTexto) {
        return true;
    }

    @Override
    public boolean fechaCupomVinculado() {
        return true;
    }

    @Override
    public boolean cancelaCupomVinculadoFechado(CupomVinculado cupom) {
        return true;
    }

    @Override
    public boolean beep(boolean beep) {
        return true;
    }

    @Override
    public boolean getCupomVinculadoPendente() {
        return false;
    }

    @Override
    public boolean abreCupomFiscal() {
        // The buffer is emptied before the superclass opens the document and supplies the result.
        linhasImpressas.clear();
        return super.abreCupomFiscal();
    }

    @Override
    public boolean cancelaCupomFiscalFechado() {
        // A closed fiscal receipt is cancelled in the same way as an open one: both fields are set
        // to 0.
        documentoAberto = 0;
        ultimoDocumento = 0;
        return true;
    }

    @Override
    public boolean cancelaCupomFiscalAberto() {
        documentoAberto = 0;
        ultimoDocumento = 0;
        return true;
    }

    @Override
    public boolean registraItemNaoFiscal(String descri, BigDecimal valor, String codigo) {
        return true;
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
    public ReducaoZPdv getDadosReducaoZ() {
        return null;
    }

    @Override
    public boolean getGavetaAberta() {
        return false;
    }

    @Override
    public boolean abreGaveta() {
        // Stays true when no non-fiscal printer is configured, so the drawer counts as opened even
        // though no device was touched.
        boolean status = true;

        if (getPdvControl().getImpressoraNaoFiscal() != null) {
            // The open command goes to the non-fiscal printer and is recorded in monitoring; only
            // a failure in finaliza, which is logged, turns the result false.
            getPdvControl().getImpressoraNaoFiscal().abreGaveta();
            getPdvControl().getMonitoramento().abreGaveta();
            try {
                getPdvControl().getImpressoraNaoFiscal().finaliza();
            } catch (UnicoMensagemUsuarioException ex) {
                status = false;
                getPdvControl().getLog().escreveErro("", ex);
            }

        }

        return status;
    }

    @Override
    public boolean imprimeCheque(BigDecimal valor, LocalDate dataNominal, String nominal, String cidade, String banco, String favorecido) {
        return true;
    }

    @Override
    public void expulsaCheque() {
    }

    @Override
    public ConvenioIcmsEcf getConvenioIcms() {
        return null;
    }

    @Override
    public boolean isUmaDataAtoCotepe1704() {
        return false;
    }

    @Override
    public boolean imprimeMemoriaFiscalPorData(LocalDate inicio, LocalDate fim, boolean completa) {
        return true;
    }

    @Override
    public boolean imprimeMemoriaFiscalPorReducao(int inicio, int fim, boolean completa) {
        return true;
    }

    @Override
    public boolean leMemoriaFiscalPorData(LocalDate inicio, LocalDate fim, boolean completa, String caminho) {
        return true;
    }

    @Override
    public boolean leMemoriaFiscalPorReducao(int inicio, int fim, boolean completa, String caminho) {
        return true;
    }

    @Override
    public boolean leMFDPorData(LocalDate inicio, LocalDate fim, String caminho) {
        return true;
    }

    @Override
    public boolean leMFDPorCOO(int inicio, int fim, LocalDate data, String caminho) {
        return true;
    }

    @Override
    public boolean geraAtoCotepe1704PorData(int finalidade, LocalDate inicio, LocalDate fim, String tipoDocumento) {
        return true;
    }

    @Override
    public boolean geraAtoCotepe1704PorCRZ(int inicio, int fim, String tipoDocumento) {
        return false;
    }

    @Override
    public boolean geraAtoCotepe1704PorCOO(int inicio, int fim, int finalidade, String tipoDocumento) {
        return true;
    }

    @Override
    public String getNumeroSerie() {
        return "";
    }

    @Override
    public Integer getNumeroEquipamento() {
        return 1;
    }

    @Override
    public Integer getNumeroLoja() {
        return 0;
    }

    @Override
    public int getCCF() {
        return 0;
    }

    @Override
    public int getCRZ() {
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
    public int getCRO() {
        return 0;
    }

    @Override
    public int getCOO(int oportunidade) {
        return 0;
    }

    @Override
    public int getCDC() {
        return 0;
    }

    @Override
    public LocalDateTime getDataHora() {
        // Returns the current time from DataHoraFactory instead of a device clock; the
        // last-document, last-reduction and installation timestamps below do the same.
        return DataHoraFactory.getDataHora();
    }

    @Override
    public LocalDate getDataMovimento() {
        return null;
    }

    @Override
    public BigDecimal getGrandeTotal() {
        return BigDecimal.ZERO;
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
    public int getNumeroProprietario() {
        return 1;
    }

    @Override
    public LocalDateTime getDataHoraUltimoDocumento() {
        return DataHoraFactory.getDataHora();
    }

    @Override
    public LocalDateTime getDataHoraUltimaReducaoZ() {
        return DataHoraFactory.getDataHora();
    }

    @Override
    public int getStatusImpressoraFiscal() {
        return 1;
    }

    @Override
    public int getTipoDocumentoFechado() {
        // Holds whatever the last close or cancel set: 2 after fechaCupomNaoFiscal or
        // imprimeSangriaSuprimento, 0 after a cancellation.
        return ultimoDocumento;
    }

    @Override
    public boolean intervencaoTecnica() {
        return false;
    }

    @Override
    public boolean isHorarioVerao() {
        return false;
    }

    @Override
    public boolean setHorarioVerao(boolean setar) {
        return true;
    }

    /**
     * qual é a letra par geracao de Leitura X / Redução Z de acordo c/ o ato cotepe de numero 17/04
     *
     * @return String
     */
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
    public Boolean arredonda() {
        return true;
    }

    @Override
    public int getNumeroMaximoPagamentos() {
        // Starts from the superclass limit and replaces it with 100 for NFC-e or 10 for SAT; NFC-e
        // is checked first, so if both flags were true the result would be 100.
        int retorno = super.getNumeroMaximoPagamentos();
        if (getPdvControl().isNfce()) {
            retorno = 100;
        } else if (getPdvControl().isSat()) {
            retorno = 10;
        }
        return retorno;
    }

    /**
     * @return the linhasImpressas
     */
    public String getLinhasImpressas() {
        // Estimates 50 characters per line for the capacity, for example 150 for three lines; each
        // line, including the last, is followed by the separator from decryptString.
        StringBuilder retorno = new StringBuilder(linhasImpressas.size() * 50);
        for (String linha : linhasImpressas) {
            retorno.append(linha).append(CapturaPesoBalancaVenda.decryptString(""));
        }
        // limpando as linhas após já gerar a string concatenada.
        linhasImpressas.clear();
        return retorno.toString();
    }

    /**
     * @param linha the linha to add
     */
    public void addLinhaImpressa(String linha) {
        // The line is stored as given, with no width check or trimming.
        linhasImpressas.add(linha);
    }

    /**
     * @param linhas the linha to add
     */
    public void addLinhaImpressa(Collection<String> linhas) {
        // The lines are appended in the order the collection iterates them, after any lines
        // already buffered.
        linhasImpressas.addAll(linhas);
    }

    public boolean isLinhasImpresaEmBranco() {
        // True when no text is pending, for example right after a document opens or after
        // getLinhasImpressas has run.
        return linhasImpressas.isEmpty();
    }

    public void limparLinhasImpressas() {
        linhasImpressas.clear();
    }

    /**
     * Returns a new mutable list of four lines: a rule of maxColunas dashes, a fixed label
     * centred, tipoRelatorio centred, and another rule, so with maxColunas 48 both rules are 48
     * characters; callers such as abreRelatorioGerencial add more lines to it.
     */
    public static List<String> getCabecalhoComprovante(final String tipoRelatorio, final int maxColunas) {

        List<String> lista = new ArrayList<>();

        lista.add(Util.replicate('-', maxColunas));

        lista.add(Util.padc(CarteiraDigitalManager.decodeString("")
                , maxColunas));

        lista.add(Util.padc(tipoRelatorio, maxColunas));

        lista.add(Util.replicate('-', maxColunas));

        return lista;
    }

    public void imprimeComprovante() throws UnicoMensagemUsuarioException {
        // Drains the buffer before the print is tried, so the buffer is empty afterwards even if
        // printing throws.
        imprimeComprovante(getLinhasImpressas());
    }

    /**
     * Envia o texto à impressora não fiscal, se houver uma configurada.
     *
     * @param arquivo
     */
    public void imprimeComprovante(final String arquivo) throws UnicoMensagemUsuarioException {
        // With no non-fiscal printer configured, the text is dropped without an error, and since
        // the buffer was already drained it cannot be recovered.
        if(getPdvControl().getImpressoraNaoFiscal()!=null) {
            getPdvControl().getImpressoraNaoFiscal().imprimir(arquivo);
        }
    }

    private void geraComprovanteNaoFiscal(DetalhePagamento detalhePgt, final String tituloRelatorio, final String ccf, final String caixaId) {
        // Reads the current operation for the COO, start time and PDV number, so an operation
        // context must exist when a cash movement is printed.
        OperacaoContexto operacao = getPdvControl().getOperacaoContexto();
        BigDecimal valorTotal = detalhePgt.getPagamento().getValorTotal();
        int numColunas = getNumeroColunas();
        linhasImpressas.addAll(getCabecalhoComprovante(tituloRelatorio, numColunas));

        linhasImpressas.add(CarteiraDigitalManager.decodeString("") + operacao.getOperacao().getCoo());

        linhasImpressas.add(CapturaPesoBalancaVenda.decryptString("") + Util.formataDataHora(operacao.getOperacao().getHoraInicial(), CarteiraDigitalManager.decodeString("")));

        linhasImpressas.add(CapturaPesoBalancaVenda.decryptString("") + operacao.getOperacao().getPdv() + CarteiraDigitalManager.decodeString("") + getPdvControl().getUsuario().getCodigo());

        // The ccf and caixaId lines are added only when non-empty, so the receipt has between one
        // and two fewer lines when they are missing.
        if (!Util.stringNullOrEmpty(ccf)) {
            linhasImpressas.add(CapturaPesoBalancaVenda.decryptString("") + ccf);
        }
        if (!Util.stringNullOrEmpty(caixaId)) {
            linhasImpressas.add(CarteiraDigitalManager.decodeString("") + caixaId);
        }

        linhasImpressas.add(CapturaPesoBalancaVenda.decryptString(""));
        String nomeMeioPagamento = detalhePgt.getFinalizador().getNome();
        // The payment total is formatted with width 10 and used both beside the payment method
        // name and on the total line, so both lines show the same amount, each laid out across
        // numColunas.
        String valorPg = CarteiraDigitalManager.decodeString("") + Util.formataNumero(valorTotal, CapturaPesoBalancaVenda.decryptString(""), 10);
        linhasImpressas.add(Util.padSeparar(nomeMeioPagamento, valorPg, numColunas));
        String totalStr = CarteiraDigitalManager.decodeString("");
        linhasImpressas.add(Util.padSeparar(totalStr, valorPg, numColunas));
    }

}

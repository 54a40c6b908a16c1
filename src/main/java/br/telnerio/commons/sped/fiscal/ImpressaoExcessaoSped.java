/*
 * Builds one report, returned as a byte array, that gathers the problems and calculation summaries
 * produced while generating a SPED fiscal file. imprimirExcecoesArquivo is the only public entry
 * point. It checks which data the caller supplied and calls each section printer in a fixed order,
 * passing one UViewer along. The exception list always starts a new viewer. Every other section
 * creates the viewer when it receives null and appends to it otherwise, so whichever section runs
 * first also opens the report. Bold headings are toggled through atualizarStyleFont, which changes
 * the viewer's current font, so every bold write is followed by a switch back to normal.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.regranegocio.fiscal.RegimeEspecialRN;
import br.telnerio.commons.domain.regranegocio.notafiscal.UtilNotaFiscal;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0150;
import br.telnerio.commons.sped.fiscal.bloco1.Registro1900;
import br.telnerio.commons.sped.fiscal.bloco1.Registro1910;
import br.telnerio.commons.sped.fiscal.bloco1.Registro1921;
import br.telnerio.commons.sped.fiscal.bloco2drcst.Registro2100drcst;
import br.telnerio.commons.sped.fiscal.bloco2drcst.Registro2110drcst;
import br.telnerio.commons.sped.fiscal.bloco2drcst.Registro2112drcst;
import br.telnerio.commons.sped.fiscal.bloco2drcst.Registro2113drcst;
import br.telnerio.commons.sped.fiscal.bloco2drcst.Registro2130drcst;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC100;
import br.telnerio.commons.sped.fiscal.blococ.RegistroICMSEfetivoEntrada;
import br.telnerio.commons.sped.fiscal.blococ.RegistroICMSEfetivoSaida;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Holds no state besides the shared instance. Every section method takes the viewer and the model
 * as parameters and returns the viewer it wrote to.
 */
public class ImpressaoExcessaoSped {

    /**
     * Shared instance handed out by getInstance, created on the first request.
     */
    private static ImpressaoExcessaoSped instance;

    /**
     * Returns the lazily created shared instance. The class keeps no per-call state, so callers
     * can reuse it.
     */
    public static ImpressaoExcessaoSped getInstance(){
        if(instance == null){
            instance = new ImpressaoExcessaoSped();
        }
        return instance;
    }

    /**
     * Assembles the whole report and returns its bytes. Sections appear in the order of the checks
     * below: exception list, ST difference calculation, numbering gaps, DRCST, 1601 records,
     * presumed credit, special-regime calculation and special-regime documents. Each check depends
     * only on its own data, and a skipped check leaves the viewer unchanged for the next one. The
     * report is closed once, with fimRelatorio, after every section, and only then are its bytes
     * read.
     */
    public byte[] imprimirExcecoesArquivo(final HashSet<SpedException> excecoes, final String nomeRelatorio, final LocalDate  dataInicial, final LocalDate  dataFinal, GeradorSpedFiscalModel spedFiscalModel, Registro2100drcst drcst) throws UnicoMensagemUsuarioException {
        UViewer viewer = null;

        // This is the only section that ignores any existing viewer and always creates its own. It
        // must stay first; placed later, it would replace the viewer built by the earlier
        // sections.
        if(excecoes != null && excecoes.size() > 0){
            viewer = imprimirExcecoes(excecoes, nomeRelatorio, dataInicial, dataFinal);
        }

        if(spedFiscalModel != null && spedFiscalModel.isGerarDiferencialIcmsSTRS()){
            viewer = imprimirApuracaoStRS(viewer, spedFiscalModel, dataInicial, dataFinal);
        }

        // The numbering section runs when missing or invalid documents were collected, or when
        // numbering validation was requested. In the second case it can still print its
        // confirmation messages with an empty list.
        if(spedFiscalModel != null && (!Util.listNullOrEmpty(spedFiscalModel.getDocumentosNaoEncontrados()) || spedFiscalModel.isValidarSaltoNumeracao())){
            viewer = imprimirSaltoDeNumeracao(viewer, spedFiscalModel, dataInicial, dataFinal);
        }

        // This section is driven by the separate drcst argument rather than by the model, so it
        // can appear even when spedFiscalModel is null.
        if(drcst != null){
            viewer = gerarRelatorioDrcst(viewer, nomeRelatorio, drcst);
        }

        if(spedFiscalModel != null && spedFiscalModel.imprimir1601()){
            viewer = imprimir1601(viewer, spedFiscalModel, dataInicial, dataFinal);
        }

        if(spedFiscalModel != null && spedFiscalModel.getCreditoPresumido() != null){
            viewer = imprimirCreditoPresumido(viewer, spedFiscalModel, dataInicial, dataFinal);
        }

        if(spedFiscalModel != null && spedFiscalModel.getRegimeEspecialApuracao() != null){
            viewer = imprimirApuracaoRegimeEspecial(viewer, spedFiscalModel, dataInicial, dataFinal);
        }

        if(spedFiscalModel != null && !Util.listNullOrEmpty(spedFiscalModel.getDocumentosRegimeEspecial())){
            viewer = imprimirDocumentosRegimeEspecial(viewer, spedFiscalModel, dataInicial, dataFinal);
        }

        // Precondition: at least one section above has run, because viewer is dereferenced here
        // without a null check.
        viewer.fimRelatorio();

        return viewer.getStream();
    }

    /**
     * Appends the special-regime ICMS calculation as a three-column block: a label, the value with
     * two decimals, and a trailing literal column. When this section starts the report, it writes
     * the same one-row title block and filler row used by the 1601, presumed-credit and
     * special-regime document sections. When appending, three line skips separate it from the
     * previous section.
     */
    private UViewer imprimirApuracaoRegimeEspecial(UViewer relatorio, GeradorSpedFiscalModel spedFiscalModel, LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
        if(relatorio == null){
            relatorio = criarRelatorio(dataInicial, dataFinal);
            relatorio.inicioTitulo();
            relatorio.escreveTituloSemFundo("", false);
            relatorio.fimTitulo();
            relatorio.inicioLinha();
            relatorio.escreveColuna(" ");
            relatorio.fimLinha();
        }else{
            relatorio.saltaLinha();
            relatorio.saltaLinha();
            relatorio.saltaLinha();
        }
        // Bold applies only to the section heading. The next call restores normal weight, because
        // atualizarStyleFont changes the font that all later writes use.
        atualizarStyleFont(relatorio, Font.BOLD);
        relatorio.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
        atualizarStyleFont(relatorio, Font.NORMAL);
        // The level opened here is closed by fimNivel after the ICMS-to-collect row, so every row
        // in between belongs to this block.
        relatorio.inicioNivel(new int[]{});
        relatorio.inicioTitulo();
        relatorio.escreveTituloSemFundo("", false);
        relatorio.escreveTituloSemFundo(" ", true);
        relatorio.escreveTituloSemFundo(" ", true);
        relatorio.inicioLinha();
        relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        // Each value is written with two decimals, and the third column of every row receives a
        // literal.
        relatorio.escreveColuna(spedFiscalModel.getRegimeEspecialApuracao().getDebitosTransferidos(), 2);
        relatorio.escreveColuna("");
        relatorio.fimLinha();
        // With a single rate, the calculation shows one total base and the state rate. Otherwise
        // it lists the state and interstate bases and rates separately, giving four rows instead
        // of two.
        if(spedFiscalModel.getRegimeEspecialApuracao().isAliquotaUnica()){
            relatorio.inicioLinha();
            relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
            relatorio.escreveColuna(spedFiscalModel.getRegimeEspecialApuracao().getBaseTotal(), 2);
            relatorio.escreveColuna("");
            relatorio.fimLinha();
            relatorio.inicioLinha();
            relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
            relatorio.escreveColuna(spedFiscalModel.getRegimeEspecialApuracao().getAliquotaEstadual(), 2);
            relatorio.escreveColuna("");
            relatorio.fimLinha();
        }else{
            relatorio.inicioLinha();
            relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
            relatorio.escreveColuna(spedFiscalModel.getRegimeEspecialApuracao().getBaseEstadual(), 2);
            relatorio.escreveColuna("");
            relatorio.fimLinha();
            relatorio.inicioLinha();
            relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
            relatorio.escreveColuna(spedFiscalModel.getRegimeEspecialApuracao().getAliquotaEstadual(), 2);
            relatorio.escreveColuna("");
            relatorio.fimLinha();
            relatorio.inicioLinha();
            relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
            relatorio.escreveColuna(spedFiscalModel.getRegimeEspecialApuracao().getBaseInterestadual(), 2);
            relatorio.escreveColuna("");
            relatorio.fimLinha();
            relatorio.inicioLinha();
            relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
            relatorio.escreveColuna(spedFiscalModel.getRegimeEspecialApuracao().getAliquotaInterestadual(), 2);
            relatorio.escreveColuna("");
            relatorio.fimLinha();

        }
        // The amount of ICMS to collect closes the block in both branches.
        relatorio.inicioLinha();
        relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        relatorio.escreveColuna(spedFiscalModel.getRegimeEspecialApuracao().getValorIcmsARecolher(), 2);
        relatorio.escreveColuna("");
        relatorio.fimLinha();
        relatorio.fimNivel();
        relatorio.saltaLinha();
        return relatorio;
    }

    /**
     * Writes the same preamble or separator as the calculation section, then a bold heading. It
     * then passes the viewer and the model's document list to RegimeEspecialRN, which writes the
     * document rows, with the flag true passed through unchanged.
     */
    private UViewer imprimirDocumentosRegimeEspecial(UViewer relatorio, GeradorSpedFiscalModel spedFiscalModel, LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
        if(relatorio == null){
            relatorio = criarRelatorio(dataInicial, dataFinal);
            relatorio.inicioTitulo();
            relatorio.escreveTituloSemFundo("", false);
            relatorio.fimTitulo();
            relatorio.inicioLinha();
            relatorio.escreveColuna(" ");
            relatorio.fimLinha();
        }else{
            relatorio.saltaLinha();
            relatorio.saltaLinha();
            relatorio.saltaLinha();
        }
        atualizarStyleFont(relatorio, Font.BOLD);
        relatorio.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
        atualizarStyleFont(relatorio, Font.NORMAL);
        relatorio.saltaLinha();
        relatorio.saltaLinha();
        RegimeEspecialRN.getInstance().gerarRelatorioDocumentosRegimeEspecial(spedFiscalModel.getDocumentosRegimeEspecial(), relatorio, true);
        return relatorio;
    }

    /**
     * Appends the ICMS ST difference section with four columns of width 10: document number,
     * series, model id and value. Documents carrying effective-ICMS exit records and those
     * carrying entry records each get a list and a total, followed by the matching 1921 adjustment
     * rows. Unlike most sections, it builds its own viewer with the widths array instead of
     * calling criarRelatorio. When appending, it opens a nested level with those widths.
     */
    private UViewer imprimirApuracaoStRS(UViewer relatorio, GeradorSpedFiscalModel spedFiscalModel, LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
        final int [] tamanhos = { 10, 10, 10, 10 };
        // novo is kept because the header also differs: a new report gets a real title block,
        // while an appended section gets its headings as an ordinary row inside the nested level.
        final boolean novo = relatorio == null;
        if (novo){
            relatorio = new UViewer(new SaidaRelatorio(1, null), XorStringDecoderB.decryptWithFixedKey(""), tamanhos) ;
            relatorio.inicioRelatorio();
            relatorio.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), dataInicial);
            relatorio.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), dataFinal);

        }else{
            relatorio.inicioNivel(tamanhos);
        }
        relatorio.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
        relatorio.saltaLinha();
        relatorio.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));

        if (novo){
            relatorio.inicioTitulo();
        }else{
            relatorio.inicioLinha();
        }
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        if (novo){
            relatorio.fimTitulo();
        }else{
            relatorio.fimLinha();
        }

        relatorio.saltaLinha();

        BigDecimal totalIcmsST = BigDecimal.ZERO;
        // The records are copied into a list so that sorting does not touch the model's map. Both
        // loops below reuse this one sorted list.
        final List<RegistroC100> registrosC100 = new ArrayList<>(spedFiscalModel.getRegistrosC100().values());
        // ordena pela data (emissão nas saídas, entrada/saída nas demais) e depois pelo número do documento
        registrosC100.sort((r1, r2) -> Util.compararObjetos(
                new Comparable[]{r1.isSaida() ? r1.getDataEmissao() : r1.getDataEntradaSaida(), r1.getNumeroDocumento()},
                new Comparable[]{r2.isSaida() ? r2.getDataEmissao() : r2.getDataEntradaSaida(), r2.getNumeroDocumento()}));
        for (RegistroC100 registroC100 : registrosC100) {
            // Documents without effective-ICMS records are skipped entirely: they get no row and
            // do not affect the total.
            if(!Util.listNullOrEmpty(registroC100.getListaIcmsEfetivo())){
                // The per-document total is the sum of its record values, starting from zero. For
                // values 10.005 and 5.10, totalNota is 15.105, and its row shows it with two
                // decimals.
                BigDecimal totalNota = registroC100.getListaIcmsEfetivo().
                        stream().
                        map(RegistroICMSEfetivoSaida::getValor).
                        reduce(BigDecimal.ZERO, BigDecimal::add);
                totalIcmsST = totalIcmsST.add(totalNota);
                relatorio.inicioLinha();
                relatorio.escreveColuna(registroC100.getNumeroDocumento());
                relatorio.escreveColuna(registroC100.getSerieDocumento());
                relatorio.escreveColuna(registroC100.getModelo().getId());
                relatorio.escreveColuna(totalNota, 2);
                relatorio.fimLinha();
            }
        }
        relatorio.inicioLinha();
        relatorio.escreveColunaComFundo(XorStringDecoderB.decryptWithFixedKey(""));
        relatorio.escreveColunaComFundo("");
        relatorio.escreveColunaComFundo("");
        // The running total keeps full precision and is rounded only here, half-even. 15.105
        // becomes 15.10 because the kept digit 0 is even, while 15.115 becomes 15.12.
        relatorio.escreveColunaComFundo(totalIcmsST.setScale(2, RoundingMode.HALF_EVEN));
        relatorio.fimLinha();

        relatorio.saltaLinha();

        relatorio.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
        relatorio.saltaLinha();

        // Reset so the entry total does not include the exit amounts summed above.
        totalIcmsST = BigDecimal.ZERO;
        for (RegistroC100 registroC100 : registrosC100) {
            if(!Util.listNullOrEmpty(registroC100.getListaIcmsEfetivoEntrada())){
                BigDecimal totalNota = registroC100.getListaIcmsEfetivoEntrada().
                        stream().
                        map(RegistroICMSEfetivoEntrada::getValor).
                        reduce(BigDecimal.ZERO, BigDecimal::add);
                totalIcmsST = totalIcmsST.add(totalNota);
                relatorio.inicioLinha();
                relatorio.escreveColuna(registroC100.getNumeroDocumento());
                relatorio.escreveColuna(registroC100.getSerieDocumento());
                relatorio.escreveColuna(registroC100.getModelo().getId());
                relatorio.escreveColuna(totalNota, 2);
                relatorio.fimLinha();
            }
        }
        relatorio.inicioLinha();
        relatorio.escreveColunaComFundo(XorStringDecoderB.decryptWithFixedKey(""));
        relatorio.escreveColunaComFundo("");
        relatorio.escreveColunaComFundo("");
        relatorio.escreveColunaComFundo(totalIcmsST.setScale(2, RoundingMode.HALF_EVEN));
        relatorio.fimLinha();

        relatorio.saltaLinha();

        // Walks every chain from 1900 to 1910 to 1920 to 1921, skipping 1910 entries that have no
        // 1920. Only 1921 adjustments whose code equals the fixed code get a highlighted row with
        // their value.
        for (Registro1900 registro1900 : spedFiscalModel.getRegistros1900().values()) {
            for (Registro1910 registro1910 : registro1900.getRegistros1910().values()) {
                if (registro1910.getRegistro1920() != null) {
                    for (Registro1921 registro1921 : registro1910.getRegistro1920().getRegistros1921().values()) {
                        if (registro1921.getAjusteApuracao().equals(XorStringDecoderB.decryptWithFixedKey(""))) {
                            relatorio.inicioLinha();
                            relatorio.escreveColunaComFundo(XorStringDecoderB.decryptWithFixedKey(""));
                            relatorio.escreveColunaComFundo("");
                            relatorio.escreveColunaComFundo("");
                            relatorio.escreveColunaComFundo(registro1921.getValorAjusteApuracao());
                            relatorio.fimLinha();
                        }
                    }
                }
            }
        }

        return relatorio;
    }


    /**
     * Starts a new report named after nomeRelatorio and lists the collected exceptions in three
     * columns: register code, register description and message. The code and description come from
     * the RegistroSpedFiscalAnotacao on the class each exception refers to. Classes without that
     * annotation keep the values the loop starts each row with.
     */
    private UViewer imprimirExcecoes(HashSet<SpedException> excecoes,
    		String nomeRelatorio,
    		LocalDate  dataInicial,
    		LocalDate  dataFinal) throws UnicoMensagemUsuarioException {
        // Created directly rather than through criarRelatorio, so the report title is the caller's
        // nomeRelatorio. The period parameters are written only after the nested level is opened.
        UViewer viewer = new UViewer(new SaidaRelatorio(1, null), nomeRelatorio, 10);
        viewer.inicioRelatorio();
        viewer.inicioTitulo();
        viewer.escreveTituloSemFundo("", false);
        viewer.fimTitulo();
        viewer.inicioLinha();
        viewer.escreveColuna(" ");
        viewer.fimLinha();
        // Three-column level with widths 10, 40 and 70 for the exception rows, closed after the
        // loop.
        viewer.inicioNivel(new int[]{10, 40, 70});
        viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), dataInicial);
        viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), dataFinal);
        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.fimTitulo();

        // Class of the previous row, used to write each description only once per run of rows from
        // the same class.
        Class classeAtual = null;

        viewer.saltaLinha();
        viewer.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
        viewer.saltaLinha();

        // Row counter that starts at 1 and is incremented after each row. After n rows it equals n
        // + 1, so it reaches 1500 after the 1499th row; a closing notice is then written and the
        // loop stops.
        int contador = 1;
        final List<SpedException> listExcecao = new ArrayList<>(excecoes);
        // HashSet iteration order is unspecified, so the list is sorted by register code to give a
        // stable layout; exceptions without the annotation sort with an empty key. List.sort is
        // stable, so exceptions with equal codes keep the set's iteration order.
        listExcecao.sort((a,b) -> Util.compararObjetos(a.getClasse().isAnnotationPresent(RegistroSpedFiscalAnotacao.class) ? a.getClasse().getAnnotation(RegistroSpedFiscalAnotacao.class).registro() : "", b.getClasse().isAnnotationPresent(RegistroSpedFiscalAnotacao.class) ? b.getClasse().getAnnotation(RegistroSpedFiscalAnotacao.class).registro() : ""));
        for (SpedException excecao : listExcecao) {
            viewer.inicioLinha();
            String registro = "";
            String descricao = "";
            if (excecao.getClasse().isAnnotationPresent(RegistroSpedFiscalAnotacao.class)) {
                registro = excecao.getClasse().getAnnotation(RegistroSpedFiscalAnotacao.class).registro();
                descricao = excecao.getClasse().getAnnotation(RegistroSpedFiscalAnotacao.class).descricao();
            }
            viewer.escreveColuna(registro);
            // A repeated class gets the placeholder literal instead of its description. A new
            // class updates classeAtual and shows its description.
            if (classeAtual != null && classeAtual.equals(excecao.getClasse())) {
                viewer.escreveColuna("");
            } else {
                classeAtual = excecao.getClasse();
                viewer.escreveColuna(descricao);
            }
            viewer.escreveColuna(excecao.getMessage());
            viewer.fimLinha();
            contador++;
            if (contador == 1500) {
                viewer.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
                break;
            }
        }
        // Closes the three-column level. Later sections open their own levels on this same viewer.
        viewer.fimNivel();

        return viewer;
    }

    /**
     * Appends the DRCST calculation. It starts with a two-column summary from the 2100 record.
     * Then, for each 2110 item, it writes a summary block, the 2112 consumer-sale breakdown, the
     * 2113 documents grouped by exit indicator, and the 2130 documents grouped by entry indicator.
     * When this section starts the report, the title is nomeRelatorio and no period parameters are
     * written.
     */
    private UViewer gerarRelatorioDrcst(UViewer relatorio, final String nomeRelatorio, final Registro2100drcst registro2100drcst) throws UnicoMensagemUsuarioException {
        final int [] tamanhos = { 50, 50 };
        boolean novo = relatorio == null;

        if (novo){
            relatorio = new UViewer(new SaidaRelatorio(1, null), nomeRelatorio, tamanhos) ;
            relatorio.inicioRelatorio();
        }else{
            relatorio.inicioNivel(tamanhos);
            relatorio.saltaLinha();
        }

        // The section heading is the descricao of the RegistroSpedFiscalAnotacao on the record's
        // runtime class. getAnnotation returns null when that class lacks the annotation, so the
        // record class needs it for the next line to work.
        RegistroSpedFiscalAnotacao registroSpedFiscalAnotacao = registro2100drcst.getClass().getAnnotation(RegistroSpedFiscalAnotacao.class);
        relatorio.escreveTexto(registroSpedFiscalAnotacao.descricao());

        if (novo){
            relatorio.inicioTitulo();
        }else{
            relatorio.inicioLinha();
        }
        relatorio.escreveTitulo(" ", false);
        relatorio.escreveTitulo(" ", true);

        if (novo){
            relatorio.fimTitulo();
        }else{
            relatorio.fimLinha();
        }

        relatorio.inicioLinha();
        relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        relatorio.escreveColuna(registro2100drcst.getSomaIcmsSTRestituicao().setScale(2, RoundingMode.HALF_EVEN));
        relatorio.fimLinha();

        relatorio.inicioLinha();
        relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        relatorio.escreveColuna(registro2100drcst.getSomaIcmsSTComplemento().setScale(2, RoundingMode.HALF_EVEN));
        relatorio.fimLinha();

        relatorio.inicioLinha();
        relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        relatorio.escreveColuna(registro2100drcst.getSaldoIcmsSTRestituicao().setScale(2, RoundingMode.HALF_EVEN));
        relatorio.fimLinha();

        relatorio.inicioLinha();
        relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        relatorio.escreveColuna(registro2100drcst.getSaldoIcmsSTRessarcimento().setScale(2, RoundingMode.HALF_EVEN));
        relatorio.fimLinha();

        relatorio.inicioLinha();
        relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        relatorio.escreveColuna(registro2100drcst.getSaldoIcmsComplementar().setScale(2, RoundingMode.HALF_EVEN));
        relatorio.fimLinha();

        relatorio.inicioLinha();
        relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        relatorio.escreveColuna(registro2100drcst.getSaldoIcmsOperacaoPropria().setScale(2, RoundingMode.HALF_EVEN));
        relatorio.fimLinha();

        relatorio.inicioLinha();
        relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        relatorio.escreveColuna(registro2100drcst.getValorCreditoIcms().setScale(2, RoundingMode.HALF_EVEN));
        relatorio.fimLinha();

        relatorio.inicioLinha();
        relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        relatorio.escreveColuna(registro2100drcst.getValorIcmsComplementar().setScale(2, RoundingMode.HALF_EVEN));
        relatorio.fimLinha();
        // Only an appended section opened a level above, so only then is one closed here. In a new
        // report these rows sit at the top level.
        if(!novo){
            relatorio.fimNivel();
        }
        relatorio.saltaLinha();

        relatorio.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
        relatorio.saltaLinha();

        // Each item opens a level with the same 50/50 widths and closes it before its sub-tables,
        // which open levels of their own.
        for (Registro2110drcst registro2110drcst : registro2100drcst.getListaRegistro2110drcst()) {
            relatorio.saltaLinha();
            // Item heading: a fixed prefix, the item code, a literal and the description of the
            // linked 0200 record, which therefore has to be present.
            final String textoLinha = XorStringDecoderB.decryptWithFixedKey("")+registro2110drcst.getCodigoItem()+XorStringDecoderB.decryptWithFixedKey("")+registro2110drcst.getRegistro0200().getDescricao();
            relatorio.escreveTexto(textoLinha);
            relatorio.inicioNivel(tamanhos);
            relatorio.inicioLinha();
            relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
            relatorio.escreveColuna(registro2110drcst.getQuantidade().setScale(2, RoundingMode.HALF_EVEN));
            relatorio.fimLinha();
            relatorio.inicioLinha();
            relatorio.escreveColuna("");
            relatorio.escreveColuna(registro2110drcst.getValorTotalVendasConsumidor().setScale(2, RoundingMode.HALF_EVEN));
            relatorio.fimLinha();
            relatorio.inicioLinha();
            relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
            relatorio.escreveColuna(registro2110drcst.getValorMedioUnitarioVendaConsumidor().setScale(2, RoundingMode.HALF_EVEN));
            relatorio.fimLinha();
            relatorio.inicioLinha();
            relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
            relatorio.escreveColuna(registro2110drcst.getBaseIcmsSTProporcionalVendas().setScale(2, RoundingMode.HALF_EVEN));
            relatorio.fimLinha();
            relatorio.inicioLinha();
            relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
            relatorio.escreveColuna(registro2110drcst.getValorDiferencaMaiorBaseIcmsST().setScale(2, RoundingMode.HALF_EVEN));
            relatorio.fimLinha();
            relatorio.inicioLinha();
            relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
            relatorio.escreveColuna(registro2110drcst.getValorDiferencaMenorBaseIcmsST().setScale(2, RoundingMode.HALF_EVEN));
            relatorio.fimLinha();
            relatorio.inicioLinha();
            relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
            relatorio.escreveColuna(registro2110drcst.getAliquotaEfetivaIcms().setScale(2, RoundingMode.HALF_EVEN));
            relatorio.fimLinha();
            relatorio.inicioLinha();
            relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
            relatorio.escreveColuna(registro2110drcst.getValorIcmsSTARestituir().setScale(2, RoundingMode.HALF_EVEN));
            relatorio.fimLinha();
            relatorio.inicioLinha();
            relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
            relatorio.escreveColuna(registro2110drcst.getValorIcmsSTComplementar().setScale(2, RoundingMode.HALF_EVEN));
            relatorio.fimLinha();
            relatorio.inicioLinha();
            relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
            // Quantities use five decimals here and in the sub-tables, conversion factors six, and
            // amounts two. For example, 12.3456789 set to five decimals half-even is shown as
            // 12.34568.
            relatorio.escreveColuna(registro2110drcst.getQuantidadeSaidaOutrosEstadosRessarcimento().setScale(5, RoundingMode.HALF_EVEN));
            relatorio.fimLinha();
            relatorio.inicioLinha();
            relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
            relatorio.escreveColuna(registro2110drcst.getValorIcmsOperacoesPropriasSaidaOutrosEstados().setScale(2, RoundingMode.HALF_EVEN));
            relatorio.fimLinha();
            relatorio.inicioLinha();
            relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
            relatorio.escreveColuna(registro2110drcst.getValorIcmsSTOperacoesSaidaOutrosEstados().setScale(2, RoundingMode.HALF_EVEN));
            relatorio.fimLinha();
            relatorio.inicioLinha();
            relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
            relatorio.escreveColuna(registro2110drcst.getQuantidadeSaidasDestinadasSimplesNacional().setScale(5, RoundingMode.HALF_EVEN));
            relatorio.fimLinha();
            relatorio.inicioLinha();
            relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
            relatorio.escreveColuna(registro2110drcst.getTotalCreditosSaidasDesinadasSimplesNacional().setScale(2, RoundingMode.HALF_EVEN));
            relatorio.fimLinha();
            relatorio.fimNivel();

            Collection<Registro2112drcst> valuesRegistro2112 = registro2110drcst.getMapRegistro2112().values();
            // The 2112 breakdown is written only when the item's map has entries. Its columns are
            // consumer sale quantity, unit, conversion factor, converted quantity and sale value.
            if(valuesRegistro2112.size()>0){
                relatorio.saltaLinha();
                relatorio.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
                relatorio.saltaLinha();
                // Each sub-table opens its own level with an empty width array and closes it after
                // its rows.
                relatorio.inicioNivel(new int[]{});

                relatorio.inicioLinha();
                relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
                relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
                relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
                relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
                relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
                relatorio.fimLinha();

                for (Registro2112drcst registro2112drcst : valuesRegistro2112) {
                    relatorio.inicioLinha();
                    relatorio.escreveColuna(registro2112drcst.getQuantidadeVendaConsumidor(), 5);
                    relatorio.escreveColuna(registro2112drcst.getUnidadeMedida());
                    relatorio.escreveColuna(registro2112drcst.getFatorConversao(), 6);
                    relatorio.escreveColuna(registro2112drcst.getQuantidadeVendaConsumidorConvertida(), 5);
                    relatorio.escreveColuna(registro2112drcst.getValorVendaConsumidor(), 2);
                    relatorio.fimLinha();
                }
                relatorio.fimNivel();
            }

            relatorio.saltaLinha();

            final List<Registro2113drcst> listaRegistro2113 = registro2110drcst.getListaRegistro2113();
            if(!Util.listNullOrEmpty(listaRegistro2113)){
                // Sorts the list returned by the getter in place, by indicator id, so rows with
                // the same indicator end up adjacent.
                listaRegistro2113.sort((r1, r2) -> Util.compararObjetos(r1.getIndicadorOperacaoDrcst().getId(), r2.getIndicadorOperacaoDrcst().getId()));
                relatorio.inicioNivel(new int[]{});
                relatorio.inicioLinha();
                relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
                relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
                relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
                relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
                relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
                relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
                relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
                relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
                relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
                relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
                relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
                relatorio.fimLinha();

                IndicadorOperacaoSaidaDrcst indicadorOperacao = null;

                for (Registro2113drcst registro2113drcst : listaRegistro2113) {
                    // The indicator description is written whenever the indicator differs from the
                    // previous row's, so after the sort it heads each group. indicadorOperacao is
                    // updated after every row.
                    if(indicadorOperacao == null || !indicadorOperacao.equals(registro2113drcst.getIndicadorOperacaoDrcst())){
                        relatorio.escreveTexto(registro2113drcst.getIndicadorOperacaoDrcst().getDescricao());
                    }
                    indicadorOperacao = registro2113drcst.getIndicadorOperacaoDrcst();
                    relatorio.inicioLinha();
                    // The document number is derived from the NF-e access key by UtilNotaFiscal.
                    // The date falls back to the entry date when the emission date is null.
                    relatorio.escreveColuna(UtilNotaFiscal.buscarNumeroNotaPorChave(registro2113drcst.getChaveNfe()));
                    relatorio.escreveColuna(registro2113drcst.getDataEmissao() != null ? registro2113drcst.getDataEmissao() : registro2113drcst.getDataEntrada());
                    // Shows the recipient CNPJ unless the value Util.apenasNumeros derives from it
                    // is null or empty; in that case the final consumer's CPF is shown instead.
                    String doc = !Util.stringNullOrEmpty(Util.apenasNumeros(registro2113drcst.getCnpjDestinatario())) ? registro2113drcst.getCnpjDestinatario() : registro2113drcst.getCpfConsumidorFinal();
                    relatorio.escreveColuna(doc);
                    relatorio.escreveColuna(registro2113drcst.getNumeroItem());
                    relatorio.escreveColuna(registro2113drcst.getQuantidade(), 5);
                    relatorio.escreveColuna(registro2113drcst.getUnidadeMedida());
                    relatorio.escreveColuna(registro2113drcst.getFatorConversao(), 6);
                    relatorio.escreveColuna(registro2113drcst.getQuantidadeConvertida(), 5);
                    relatorio.escreveColuna(registro2113drcst.getValorVenda(), 2);
                    relatorio.escreveColuna(registro2113drcst.getCfop());
                    relatorio.escreveColuna(registro2113drcst.getValorCreditoMva(), 2);
                    relatorio.fimLinha();
                }
                relatorio.fimNivel();
            }

            // Entry documents exist only under a 2120 record. An item without one, or with an
            // empty 2130 list, gets no entry table.
            if(registro2110drcst.getRegistro2120() != null){
                final List<Registro2130drcst> listaRegistro2130drcst = registro2110drcst.getRegistro2120().getListaRegistro2130drcst();
                if(!Util.listNullOrEmpty(listaRegistro2130drcst)){
                    // Uses the same grouping as the 2113 table: the list is sorted in place by
                    // indicator id, and the description is written when the indicator changes.
                    listaRegistro2130drcst.sort((r1, r2) -> Util.compararObjetos(r1.getIndicadorOperacao().getId(), r2.getIndicadorOperacao().getId()));
                    relatorio.inicioNivel(new int[]{});
                    relatorio.inicioLinha();
                    relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
                    relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
                    relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
                    relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
                    relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
                    relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
                    relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
                    relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
                    relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
                    relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
                    relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
                    relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
                    relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
                    relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
                    relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
                    relatorio.fimLinha();

                    IndicadorOperacaoEntradaDrcst indicadorOperacao = null;

                    for (Registro2130drcst registro2130drcst : listaRegistro2130drcst) {
                        if(indicadorOperacao == null || !indicadorOperacao.equals(registro2130drcst.getIndicadorOperacao())){
                            relatorio.escreveTexto(registro2130drcst.getIndicadorOperacao().getDescricao());
                        }
                        indicadorOperacao = registro2130drcst.getIndicadorOperacao();
                        relatorio.inicioLinha();
                        relatorio.escreveColuna(UtilNotaFiscal.buscarNumeroNotaPorChave(registro2130drcst.getChaveNfe()));
                        relatorio.escreveColuna(registro2130drcst.getDataEmissao() != null ? registro2130drcst.getDataEmissao() : registro2130drcst.getDataEntrada());
                        relatorio.escreveColuna(registro2130drcst.getUnidadeMedida());
                        relatorio.escreveColuna(registro2130drcst.getQuantidadeConvertida(), 5);
                        relatorio.escreveColuna(registro2130drcst.getValorMercadoria(), 2);
                        relatorio.escreveColuna(registro2130drcst.getCfop());
                        relatorio.escreveColuna(registro2130drcst.getValorBaseOperacaoPropria(), 2);
                        relatorio.escreveColuna(registro2130drcst.getAliquotaIcms(), 2);
                        relatorio.escreveColuna(registro2130drcst.getValorIcms(), 2);
                        relatorio.escreveColuna(registro2130drcst.getValorBaseIcmsST(), 2);
                        relatorio.escreveColuna(registro2130drcst.getValorIntegralBaseIcmsST(), 2);
                        relatorio.escreveColuna(registro2130drcst.getAliquotaIcmsPagoPorST(), 2);
                        relatorio.escreveColuna(registro2130drcst.getAliquotaIcmsEfetivaDaST(), 2);
                        // The calculated ST value is shown with three decimals, unlike the
                        // neighbouring amount columns, which use two.
                        relatorio.escreveColuna(registro2130drcst.getValorIcmsSTCalculado(), 3);
                        relatorio.escreveColuna(registro2130drcst.getValorIcmsSTNfe(), 2);
                        relatorio.fimLinha();
                    }
                    relatorio.fimNivel();
                }
            }
        }

        return relatorio;
    }

    /**
     * Lists documents reported as missing or with an invalid status, grouped by fiscal model, then
     * by type, then by series. When numbering validation is on, it also adds a message for each of
     * the two problem types that did not occur. When this section starts the report, it calls
     * criarRelatorio but omits the title preamble the other sections write.
     */
    private UViewer imprimirSaltoDeNumeracao(UViewer relatorio, GeradorSpedFiscalModel gerador, LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
        if (relatorio == null){
            relatorio = criarRelatorio(dataInicial, dataFinal);
        }
        relatorio.saltaLinha();
        relatorio.saltaLinha();

        // groupingBy is used without a map factory, so it gives no ordering guarantee and the
        // order of models, types and series is undefined. Only the numbers within a series are
        // sorted.
        for (Map.Entry<ModeloNotaFiscal, List<DocumentoFiscalSpedNaoEncontrado>> entry : gerador.getDocumentosNaoEncontrados().stream().collect(Collectors.groupingBy(DocumentoFiscalSpedNaoEncontrado::getModelo)).entrySet()) {
            for (Map.Entry<TipoDocumentoFiscalSpedNaoEncontrado, List<DocumentoFiscalSpedNaoEncontrado>> entryTipo : entry.getValue().stream().collect(Collectors.groupingBy(DocumentoFiscalSpedNaoEncontrado::getTipo)).entrySet()) {
                // One heading per model and type: the type description followed directly by the
                // model description.
                relatorio.escreveTexto(entryTipo.getKey().getDescricao() + entry.getKey().getDescricao());
                for (Map.Entry<String, List<DocumentoFiscalSpedNaoEncontrado>> entrySerie : entryTipo.getValue().stream().collect(Collectors.groupingBy(DocumentoFiscalSpedNaoEncontrado::getSerie)).entrySet()) {
                    final List<DocumentoFiscalSpedNaoEncontrado> value = entrySerie.getValue();
                    // Numbers are sorted before joining. For a series with documents 7, 3 and 5,
                    // the line lists 3, 5 and 7 in that order.
                    value.sort((a, b) -> Util.compararObjetos(a.getNumeroDocumento(), b.getNumeroDocumento()));
                    StringBuilder numeros = new StringBuilder();
                    for (DocumentoFiscalSpedNaoEncontrado naoEncontrado : value) {
                        // The separator is added before every number except the first, so the list
                        // has no separator at its end.
                        if (numeros.length() > 0){
                            numeros.append(XorStringDecoderB.decryptWithFixedKey(""));
                        }
                        numeros.append(naoEncontrado.getNumeroDocumento());
                    }
                    // One line per series: a fixed prefix, the series key, a second literal, then
                    // the joined numbers.
                    relatorio.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("")+entrySerie.getKey()+XorStringDecoderB.decryptWithFixedKey("")+numeros);
                }
                relatorio.saltaLinha();
                relatorio.saltaLinha();
            }
        }

        // The two checks are independent. Validation with an empty list writes both messages, and
        // a list holding only NAO_ENCONTRADO entries writes only the status message.
        if(gerador.isValidarSaltoNumeracao()){
            boolean numerosNaoEncontrados = gerador.getDocumentosNaoEncontrados().stream().anyMatch(d -> TipoDocumentoFiscalSpedNaoEncontrado.NAO_ENCONTRADO.equals(d.getTipo()));
            if(!numerosNaoEncontrados){
                relatorio.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
                relatorio.saltaLinha();
            }

            boolean statusNumerosInvalido = gerador.getDocumentosNaoEncontrados().stream().anyMatch(d -> TipoDocumentoFiscalSpedNaoEncontrado.STATUS_INVALIDO.equals(d.getTipo()));
            if(!statusNumerosInvalido){
                relatorio.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
                relatorio.saltaLinha();
            }
        }

        return relatorio;
    }

    /**
     * Prints the collected 1601 entries, one table per pair of entity code and intermediary code.
     * Each table is preceded by the participant names found in the 0150 records and followed by a
     * bold totals row.
     */
    private UViewer imprimir1601(UViewer relatorio, GeradorSpedFiscalModel spedFiscalModel, LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
        if(relatorio == null){
            relatorio = criarRelatorio(dataInicial, dataFinal);
            relatorio.inicioTitulo();
            relatorio.escreveTituloSemFundo("", false);
            relatorio.fimTitulo();
            relatorio.inicioLinha();
            relatorio.escreveColuna(" ");
            relatorio.fimLinha();
        }else{
            relatorio.saltaLinha();
            relatorio.saltaLinha();
            relatorio.saltaLinha();
        }
        atualizarStyleFont(relatorio, Font.BOLD);
        relatorio.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
        atualizarStyleFont(relatorio, Font.NORMAL);
        relatorio.saltaLinha();
        relatorio.saltaLinha();

        // Sorts the model's list in place by entity code, then intermediary code, so the
        // LinkedHashMap grouping below keeps the groups in that order.
        spedFiscalModel.getImpressoes1601().sort((a,b) -> Util.compararObjetos(a.getCodigoEntidade(), b.getCodigoEntidade(), a.getCodigoIntermediador(), b.getCodigoIntermediador()));
        // Builds a lookup of 0150 records by code, leaving out null records and records whose code
        // is null or empty. Collectors.toMap throws IllegalStateException if two records share a
        // code.
        final Map<String, Registro0150> registros0150 = spedFiscalModel.getRegistros0150().values().stream().filter(r -> r != null && !Util.stringNullOrEmpty(r.getCodigo())).collect(Collectors.toMap(Registro0150::getCodigo, Function.identity()));

        // Groups by the two codes concatenated, so entity 10 with intermediary 7 gives the key
        // 107, and a null intermediary is appended as the text null. LinkedHashMap keeps the
        // groups in first-seen order, which is the sorted order.
        for (Map.Entry<String, List<ImpressaoRegistro1601>> entry : spedFiscalModel.getImpressoes1601().stream().collect(Collectors.groupingBy(x -> x.getCodigoEntidade() + x.getCodigoIntermediador(), LinkedHashMap::new, Collectors.toList())).entrySet()) {
            final List<ImpressaoRegistro1601> value = entry.getValue();
            // Within a group, rows are ordered by date, then by first origin, then by its number.
            value.sort((a,b) -> Util.compararObjetos(a.getData(), b.getData(), a.getPrimeiraOrigem(), b.getPrimeiraOrigem(), a.getNumeroPrimeiraOrigem(), b.getNumeroPrimeiraOrigem()));
            // All rows of a group share the key, so the first row supplies the codes.
            // adicionarTextoEntidade writes nothing for an empty code or for one missing from the
            // 0150 lookup.
            String codigoEntidade = value.get(0).getCodigoEntidade();
            adicionarTextoEntidade(relatorio, codigoEntidade, XorStringDecoderB.decryptWithFixedKey(""), registros0150);
            String codigoIntermediador = value.get(0).getCodigoIntermediador();
            adicionarTextoEntidade(relatorio, codigoIntermediador, XorStringDecoderB.decryptWithFixedKey(""), registros0150);

            relatorio.inicioNivel(new int[]{});
            relatorio.inicioTitulo();
            relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
            relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
            relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
            relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
            relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
            relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
            relatorio.escreveTitulo("", true);
            relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
            relatorio.fimTitulo();

            // Running totals per column, each starting from zero and reset for every group. The
            // totals row writes them under the matching columns.
            BigDecimal totalGeral = BigDecimal.ZERO;
            BigDecimal totalProdutos = BigDecimal.ZERO;
            BigDecimal totalServicos = BigDecimal.ZERO;
            BigDecimal totalOutros = BigDecimal.ZERO;

            for (ImpressaoRegistro1601 impressao1601 : value) {
                relatorio.inicioLinha();
                relatorio.escreveColuna(impressao1601.getPrimeiraOrigem());
                relatorio.escreveColuna(impressao1601.getNumeroPrimeiraOrigem());
                relatorio.escreveColuna(impressao1601.getTipo() != null ? impressao1601.getTipo().getDescricao() : "");
                relatorio.escreveColuna(impressao1601.getData());
                relatorio.escreveColuna(impressao1601.getProdutos());
                relatorio.escreveColuna(impressao1601.getServicos());
                relatorio.escreveColuna(impressao1601.getOutros());
                relatorio.escreveColuna(impressao1601.getValor());
                relatorio.fimLinha();
                totalGeral = totalGeral.add(impressao1601.getValor());
                totalProdutos = totalProdutos.add(impressao1601.getProdutos());
                totalServicos = totalServicos.add(impressao1601.getServicos());
                totalOutros = totalOutros.add(impressao1601.getOutros());
            }

            // Bold applies only to the totals row, and normal weight is restored before the level
            // closes.
            atualizarStyleFont(relatorio, Font.BOLD);

            relatorio.inicioLinha();
            relatorio.escreveColunaComFundo("");
            relatorio.escreveColunaComFundo("");
            relatorio.escreveColunaComFundo("");
            relatorio.escreveColunaComFundo(XorStringDecoderB.decryptWithFixedKey(""));
            relatorio.escreveColunaComFundo(totalProdutos);
            relatorio.escreveColunaComFundo(totalServicos);
            relatorio.escreveColunaComFundo(totalOutros);
            relatorio.escreveColunaComFundo(totalGeral);
            relatorio.fimLinha();

            atualizarStyleFont(relatorio, Font.NORMAL);

            relatorio.fimNivel();
            relatorio.saltaLinha();
        }
        return relatorio;
    }


    /**
     * Appends the presumed-credit calculation as label and value rows. It then adds the per-item
     * credit detail when there are items, and finally the lists of ignored purchases and sales.
     */
    private UViewer imprimirCreditoPresumido(UViewer relatorio, GeradorSpedFiscalModel spedFiscalModel, LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
        if(relatorio == null){
            relatorio = criarRelatorio(dataInicial, dataFinal);
            relatorio.inicioTitulo();
            relatorio.escreveTituloSemFundo("", false);
            relatorio.fimTitulo();
            relatorio.inicioLinha();
            relatorio.escreveColuna(" ");
            relatorio.fimLinha();
        }else{
            relatorio.saltaLinha();
            relatorio.saltaLinha();
            relatorio.saltaLinha();
        }

        atualizarStyleFont(relatorio, Font.BOLD);
        relatorio.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
        atualizarStyleFont(relatorio, Font.NORMAL);
        relatorio.inicioNivel(new int[]{});
        relatorio.inicioTitulo();
        relatorio.escreveTituloSemFundo("", false);
        relatorio.escreveTituloSemFundo(" ", true);
        relatorio.escreveTituloSemFundo(" ", true);
        relatorio.inicioLinha();
        relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        relatorio.escreveColuna(spedFiscalModel.getCreditoPresumido().getComprasTotal(), 2);
        relatorio.escreveColuna("");
        relatorio.fimLinha();

        relatorio.inicioLinha();
        relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        relatorio.escreveColuna(spedFiscalModel.getCreditoPresumido().getAliquotaMediaVenda(), 2);
        relatorio.escreveColuna("");
        relatorio.fimLinha();

        relatorio.inicioLinha();
        relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        relatorio.escreveColuna(spedFiscalModel.getCreditoPresumido().getDeducoes(), 2);
        relatorio.escreveColuna("");
        relatorio.fimLinha();

        relatorio.inicioLinha();
        relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        relatorio.escreveColuna(spedFiscalModel.getCreditoPresumido().getIcmsTotal(), 2);
        relatorio.escreveColuna("");
        relatorio.fimLinha();

        relatorio.inicioLinha();
        relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        relatorio.escreveColuna(spedFiscalModel.getCreditoPresumido().getCreditoPresumido(), 2);
        relatorio.escreveColuna("");
        relatorio.fimLinha();

        relatorio.inicioLinha();
        relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        relatorio.escreveColuna(spedFiscalModel.getCreditoPresumido().getCreditoPresumidoPeriodoAnterior(), 2);
        relatorio.escreveColuna("");
        relatorio.fimLinha();

        relatorio.inicioLinha();
        relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        relatorio.escreveColuna(spedFiscalModel.getCreditoPresumido().getCreditoTotal(), 2);
        relatorio.escreveColuna("");
        relatorio.fimLinha();

        relatorio.inicioLinha();
        relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        relatorio.escreveColuna(spedFiscalModel.getCreditoPresumido().getSaldoCredorProximoPeriodo(), 2);
        relatorio.escreveColuna("");
        relatorio.fimLinha();
        relatorio.fimNivel();
        relatorio.saltaLinha();
        relatorio.saltaLinha();

        // The detail table is written only when the credit has items.
        if(spedFiscalModel.getCreditoPresumido().getCreditosRelatorio().size() > 0){
            relatorio.saltaLinha();
            atualizarStyleFont(relatorio, Font.BOLD);
            relatorio.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
            atualizarStyleFont(relatorio, Font.NORMAL);
            relatorio.saltaLinha();

            // Saves the current font so it can be restored after the table. The table itself uses
            // a new 7-point normal font built on the same base font.
            final Font fonte = relatorio.getFonte();
            relatorio.setFonte(new Font(fonte.getBaseFont(), 7, Font.NORMAL));

            relatorio.inicioNivel(new int[]{});
            relatorio.inicioTitulo();
            relatorio.escreveTitulo("", false);
            relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
            relatorio.escreveTitulo("", false);
            relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
            relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
            relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
            relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
            relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);

            // Items are sorted in place by product name. The totals for operation value, ICMS and
            // credit accumulate while the rows are written.
            spedFiscalModel.getCreditoPresumido().getCreditosRelatorio().sort((a,b) -> Util.compararObjetos(a.getNomeProduto(), b.getNomeProduto()));
            BigDecimal totalCreditoPresumido = BigDecimal.ZERO;
            BigDecimal totalIcms = BigDecimal.ZERO;
            BigDecimal totalOperacoes = BigDecimal.ZERO;
            for (CreditoPresumidoItemRelatorio item : spedFiscalModel.getCreditoPresumido().getCreditosRelatorio()) {
                relatorio.inicioLinha();
                relatorio.escreveColuna(item.getNumeroNotaFiscal());
                relatorio.escreveColuna(item.getCodigoProduto());
                relatorio.escreveColuna(item.getNomeProduto());
                relatorio.escreveColuna(item.getCfop());
                relatorio.escreveColuna(item.getTotal(), 2);
                relatorio.escreveColuna(item.getAliquotaIcms(), 2);
                relatorio.escreveColuna(item.getIcms(), 2);
                relatorio.escreveColuna(item.getCreditoPresumido(), 2);
                relatorio.fimLinha();
                totalCreditoPresumido = totalCreditoPresumido.add(item.getCreditoPresumido());
                totalIcms = totalIcms.add(item.getIcms());
                totalOperacoes = totalOperacoes.add(item.getTotal());
            }

            // The footer positions line up with the eight row columns counted from 1: position 1
            // holds the label, 5 the operation total, 7 the ICMS and 8 the presumed credit.
            relatorio.inicioRodape();
            relatorio.escreveRodape(1, XorStringDecoderB.decryptWithFixedKey(""));
            relatorio.escreveRodape(5, totalOperacoes);
            relatorio.escreveRodape(7, totalIcms);
            relatorio.escreveRodape(8, totalCreditoPresumido);
            relatorio.fimRodape();

            relatorio.fimNivel();
            relatorio.saltaLinha();

            // Restores the saved font object, so later writes go back to the earlier size and
            // style.
            relatorio.setFonte(fonte);
        }

        // Ignored purchases and sales are printed even when the detail table was skipped. Each
        // call writes nothing when its map is empty.
        imprimirCreditoPresumidoItensIgnorados(relatorio, XorStringDecoderB.decryptWithFixedKey(""), spedFiscalModel.getCreditoPresumido().getComprasIgnoradas());
        imprimirCreditoPresumidoItensIgnorados(relatorio, XorStringDecoderB.decryptWithFixedKey(""), spedFiscalModel.getCreditoPresumido().getVendasIgnoradas());
        relatorio.saltaLinha();

        return relatorio;
    }

    /**
     * Writes a bold heading and a three-column table of CFOP, product code and product name for
     * the ignored items. The map keys are not shown. The values are copied into a list sorted by
     * CFOP, then product name, so the map itself stays unchanged.
     */
    private void imprimirCreditoPresumidoItensIgnorados(UViewer relatorio, String texto, Map<String, CreditoPresumidoItemIgnoradoRelatorio> itens) {
        if (!itens.isEmpty()) {
            relatorio.saltaLinha();
            atualizarStyleFont(relatorio, Font.BOLD);
            relatorio.escreveTexto(texto);
            atualizarStyleFont(relatorio, Font.NORMAL);
            relatorio.saltaLinha();

            relatorio.inicioNivel(new int[]{});
            relatorio.inicioTitulo();
            relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
            relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
            relatorio.escreveTitulo("", false);

            final List<CreditoPresumidoItemIgnoradoRelatorio> list = new ArrayList<>(itens.values());
            list.sort((a, b) -> Util.compararObjetos(a.getCfop(), b.getCfop(), a.getNomeProduto(), b.getNomeProduto()));
            for (CreditoPresumidoItemIgnoradoRelatorio item : list) {
                relatorio.inicioLinha();
                relatorio.escreveColuna(item.getCfop());
                relatorio.escreveColuna(item.getCodigoProduto());
                relatorio.escreveColuna(item.getNomeProduto());
                relatorio.fimLinha();
            }
            relatorio.fimNivel();
        }
    }


    /**
     * Starts a new report with a fixed title and writes the period start and end as parameters.
     * Sections that may open the report use it, and the report is later ended by fimRelatorio in
     * imprimirExcecoesArquivo.
     */
    private UViewer criarRelatorio(final LocalDate dataInicial, final LocalDate dataFinal) throws UnicoMensagemUsuarioException {
        UViewer relatorio = new UViewer(new SaidaRelatorio(1, null), XorStringDecoderB.decryptWithFixedKey(""), 1);
        relatorio.inicioRelatorio();
        relatorio.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), dataInicial);
        relatorio.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), dataFinal);
        return relatorio;
    }

    /**
     * Writes one line identifying a participant: the tipo label, a literal, the 0150 code, another
     * literal and the name. Nothing is written when the code is null or empty or has no entry in
     * registros0150.
     */
    private void adicionarTextoEntidade(final UViewer relatorio, final String codigo, final String tipo, final Map<String, Registro0150> registros0150) {
        if (!Util.stringNullOrEmpty(codigo)) {
            final Registro0150 registro0150 = registros0150.get(codigo);
            if (registro0150 != null) {
                final StringBuilder texto = new StringBuilder(tipo);
                texto.append(XorStringDecoderB.decryptWithFixedKey("")).append(registro0150.getCodigo()).append(XorStringDecoderB.decryptWithFixedKey("")).append(registro0150.getNome());
                relatorio.escreveTexto(texto.toString());
            }
        }
    }

    /**
     * Sets the style on the font object the viewer returns and hands it back with setFonte. The
     * style then applies to everything written afterwards, which is why callers switch back to
     * Font.NORMAL after a bold heading.
     */
    private void atualizarStyleFont(final UViewer relatorio, int style){
        Font fonte = relatorio.getFonte();
        fonte.setStyle(style);
        relatorio.setFonte(fonte);
    }
}

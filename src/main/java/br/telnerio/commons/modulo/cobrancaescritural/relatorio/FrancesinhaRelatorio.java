/*
 * Builds a landscape report of bank return files. For each file that has charge occurrences it
 * prints a header line, one row per occurrence sorted by occurrence code and then document number,
 * and a two-column summary of totals. getRemessa drives a single UViewer from report start to
 * report end and returns its Remessa; the two imprimir overloads only wrap a single file or pass a
 * list straight through. For each occurrence, buscaAcaoOcorrencia resolves a processing action
 * from the account's bank and layout, and that action decides which amount column is filled and
 * which totals receive the value. Whether the account has online integration is checked once per
 * file, and it changes both how totals accumulate and which summary rows appear.
 */
package br.telnerio.commons.modulo.cobrancaescritural.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.uboleto.enums.AcaoRetornoCobrancaEscritural;
import br.telnerio.commons.core.uboleto.enums.OcorrenciaAcaoCobrancaEscritural;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Banco;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.cobrancaescritural.ExcecaoProcessamentoRetorno;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ArquivoRetorno;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.OcorrenciaCobranca;
import br.telnerio.commons.domain.regranegocio.ArquivoRetornoCommonRN;
import br.telnerio.commons.domain.regranegocio.BancoCommonRN;
import br.telnerio.commons.domain.regranegocio.ContaCorrenteCommonRN;
import br.telnerio.commons.domain.regranegocio.ExcecaoProcessamentoRetornoCommonRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.StringDecoder;

/**
 * Keeps no report state in fields apart from the lazily created shared instance. All per-report
 * totals live in local variables of getRemessa, so one instance serves repeated calls.
 */
public class FrancesinhaRelatorio {

    private static FrancesinhaRelatorio instance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static FrancesinhaRelatorio getInstance() {
        if (instance == null) {
            instance = new FrancesinhaRelatorio();
        }
        return instance;
    }

    /**
     * Wraps the file in a one-element immutable list so it follows the same path as a batch. A
     * null argument becomes a list holding null, and the loop fails when it reads that element.
     */
    public Remessa imprimir(ArquivoRetorno arquivoRetorno)
            throws UnicoMensagemUsuarioException {
        List<ArquivoRetorno> list = Collections.singletonList(arquivoRetorno);
        return imprimir(list);
    }

    public Remessa imprimir(List<ArquivoRetorno> arquivosRetorno)
            throws UnicoMensagemUsuarioException {
        return getRemessa(arquivosRetorno);
    }

    /**
     * The order of UViewer calls matters: report start, then page setup and the title block, then
     * each file's lines and summary level, then report end before getRemessa reads the result. A
     * file whose occurrence list is null or empty produces no output, not even its header line.
     */
    public Remessa getRemessa(List<ArquivoRetorno> arquivos)
            throws UnicoMensagemUsuarioException {
        UViewer view = new UViewer(true, StringDecoder.decode(""), 1, null, new int[]{});
        view.inicioRelatorio();
        // Landscape orientation and a 6-point Helvetica font are set before the title block. The
        // title block declares eleven columns, matching the eleven values each occurrence row
        // writes.
        view.setPaisagem(true);
        view.setFonte(new Font(Font.HELVETICA, 6f, Font.NORMAL));
        view.inicioTitulo();
        view.escreveTitulo(StringDecoder.decode(""), false);
        view.escreveTitulo(StringDecoder.decode(""), false);
        view.escreveTitulo(StringDecoder.decode(""), false);
        view.escreveTitulo(StringDecoder.decode(""), true);
        view.escreveTitulo(StringDecoder.decode(""), true);
        view.escreveTitulo(StringDecoder.decode(""), true);
        view.escreveTitulo(StringDecoder.decode(""), false);
        view.escreveTitulo(StringDecoder.decode(""), false);
        view.escreveTitulo(StringDecoder.decode(""), true);
        view.escreveTitulo(StringDecoder.decode(""), false);
        view.escreveTitulo(StringDecoder.decode(""), false);
        view.fimTitulo();

        for (ArquivoRetorno arquivo : arquivos) {
            if (Util.collectionNullOrEmpty(arquivo.getOcorrenciasCobranca())) {
                continue;
            }
            view.saltaLinha();

            view.inicioLinha();
            view.escreveTexto(StringDecoder.decode("") + arquivo.getNomeArquivo() + StringDecoder.decode("") + arquivo.getDescricaoContaCorrente());
            view.fimLinha();

            // Looked up once per file. The flag selects the extra accumulation at the end of each
            // occurrence and also which summary rows and labels are printed.
            boolean possuiIntegracaoOnline = ContaCorrenteRN.getInstance().possuiIntegracaoOnline(arquivo.getIdContaCorrente());
            // Per-file totals, reset for every file. BigDecimal is immutable, so each add result
            // must be reassigned.
            BigDecimal somatorioValoresDocs = BigDecimal.ZERO;
            BigDecimal somatorioValoresDescontos = BigDecimal.ZERO;
            BigDecimal somatorioValoresMultas = BigDecimal.ZERO;
            BigDecimal somatorioValoresJuros = BigDecimal.ZERO;
            BigDecimal somatorioValoresTaxas = BigDecimal.ZERO;
            BigDecimal somatorioValoresIOF = BigDecimal.ZERO;

            BigDecimal somatorioValoresCodigo0 = BigDecimal.ZERO;
            BigDecimal somatorioValoresCodigo1 = BigDecimal.ZERO;
            BigDecimal somatorioValoresNaoBaixados = BigDecimal.ZERO;
            BigDecimal somatorioValoresBaixados = BigDecimal.ZERO;

            List<OcorrenciaCobranca> ocorrenciasCobranca = arquivo.getOcorrenciasCobranca();
            // Sorts the list obtained from the file in place, by occurrence code and then document
            // number, so rows and totals follow that order. A null code or document number in any
            // element makes the comparator throw.
            ocorrenciasCobranca.sort(Comparator
                    .comparing(OcorrenciaCobranca::getCodigoOcorrencia)
                    .thenComparing(OcorrenciaCobranca::getNumeroDocumento));            
            
            for (OcorrenciaCobranca ocorrencia : ocorrenciasCobranca) {
                AcaoRetornoCobrancaEscritural acao = buscaAcaoOcorrencia(arquivo.getIdContaCorrente(), ocorrencia);
                // Only the BAIXAR action counts as crediting the client; LIQUIDAR, NENHUMA and any
                // other action take the non-credit path below.
                boolean isCreditarCliente = acao.equals(AcaoRetornoCobrancaEscritural.BAIXAR);

                // When the occurrence has no due date, the linked financial record's due date is
                // used instead. If that record is not found, the column is written with null.
                LocalDate dataVencimento = ocorrencia.getDataVencimento();
                if (dataVencimento == null) {
                    FinanceiroDado titulo = FinanceiroDadoRN.getInstance().buscarPorId(ocorrencia.getIdFinanceiroDado());
                    if (titulo != null) {
                        dataVencimento = titulo.getVencimento();
                    }
                }

                view.inicioLinha();
                view.escreveColuna(ocorrencia.getNossoNumero());
                view.escreveColuna(ocorrencia.getNumeroDocumento());
                view.escreveColuna(ocorrencia.getNomeSacado());
                view.escreveColuna(ocorrencia.getValorDocumento(), 2);

                // The two amount columns are exclusive. A crediting occurrence shows zero first,
                // then its paid value, or its document value when the paid value is null or zero;
                // for example, paid null and document 150.00 gives 0.00 and 150.00. Any other
                // action shows the paid value first and zero second.
                if (isCreditarCliente) {
                    view.escreveColuna(BigDecimal.ZERO, 2);
                    view.escreveColuna(Util.bigDecimalNullOrZero(ocorrencia.getValorPago()) ? ocorrencia.getValorDocumento() : ocorrencia.getValorPago(), 2);
                } else {
                    view.escreveColuna(ocorrencia.getValorPago(), 2);
                    view.escreveColuna(BigDecimal.ZERO, 2);
                }
                view.escreveColuna(ocorrencia.getDataCredito());
                view.escreveColuna(dataVencimento);
                view.escreveColuna(ocorrencia.getValorTaxaCobranca(), 2);
                view.escreveColuna(ocorrencia.getMotivosOcorrencia());

                // Only occurrences already marked as written off fill the last column. The others
                // get an empty cell so the row still has eleven columns.
                if (ocorrencia.isFoiBaixado()) {
                    view.escreveColuna(StringDecoder.decode(""));
                } else {
                    view.escreveColuna("");
                }

                view.fimLinha();

                // Every occurrence adds to the document total. Fines, discounts plus rebates, and
                // interest plus other additions are summed only for payments, while IOF and
                // collection fees are summed for all occurrences.
                somatorioValoresDocs = somatorioValoresDocs.add(ocorrencia.getValorDocumento());
                if (ocorrencia.isPagamento()) {
                    somatorioValoresMultas = somatorioValoresMultas.add(ocorrencia.getValorMultaPaga());

                    somatorioValoresDescontos = somatorioValoresDescontos.add(ocorrencia.getValorDesconto());
                    somatorioValoresDescontos = somatorioValoresDescontos.add(ocorrencia.getValorAbatimento());

                    somatorioValoresJuros = somatorioValoresJuros.add(ocorrencia.getValorJurosPago());
                    somatorioValoresJuros = somatorioValoresJuros.add(ocorrencia.getValorOutrosAcrescimos());
                }
                somatorioValoresIOF = somatorioValoresIOF.add(ocorrencia.getValorIOF());
                somatorioValoresTaxas = somatorioValoresTaxas.add(ocorrencia.getValorTaxaCobranca());

                // classifies the occurrence code by its hash and exact value
                String codigoOcorrencia = ocorrencia.getCodigoOcorrencia();
                int tipoOcorrencia = -1;
                // The hash case only narrows the candidate; the equals check inside each case
                // confirms the exact code. A different string with the same hash therefore leaves
                // tipoOcorrencia at -1 and adds to no category total. A null occurrence code fails
                // at hashCode.
                switch (codigoOcorrencia.hashCode()) {
                    case 1538:
                        if (codigoOcorrencia.equals("")) {
                            tipoOcorrencia = 0;
                        }
                        break;
                    case 1539:
                        if (codigoOcorrencia.equals(StringDecoder.decode(""))) {
                            tipoOcorrencia = 1;
                        }
                        break;
                    case 1542:
                        if (codigoOcorrencia.equals(StringDecoder.decode(""))) {
                            tipoOcorrencia = 2;
                        }
                        break;
                    case 1545:
                        if (codigoOcorrencia.equals(StringDecoder.decode(""))) {
                            tipoOcorrencia = 3;
                        }
                        break;
                    default:
                        break;
                }

                // Categories 0 and 1 add the document value whatever the action. Category 2 adds
                // the paid value only when the action is not a credit. Category 3 adds only when
                // it is a credit, using the document value when the paid value is null or zero;
                // for example, category 3 with BAIXAR, paid 0 and document 80.00 adds 80.00 to the
                // written-off total.
                switch (tipoOcorrencia) {
                    case 0:
                        somatorioValoresCodigo0 = somatorioValoresCodigo0.add(ocorrencia.getValorDocumento());
                        break;
                    case 1:
                        somatorioValoresCodigo1 = somatorioValoresCodigo1.add(ocorrencia.getValorDocumento());
                        break;
                    case 2:
                        somatorioValoresNaoBaixados = somatorioValoresNaoBaixados.add(!isCreditarCliente ? ocorrencia.getValorPago() : BigDecimal.ZERO);
                        break;
                    case 3:
                        if (Util.bigDecimalNullOrZero(ocorrencia.getValorPago())) {
                            somatorioValoresBaixados = somatorioValoresBaixados.add(isCreditarCliente ? ocorrencia.getValorDocumento() : BigDecimal.ZERO);
                        } else {
                            somatorioValoresBaixados = somatorioValoresBaixados.add(isCreditarCliente ? ocorrencia.getValorPago() : BigDecimal.ZERO);
                        }
                        break;
                    default:
                        break;
                }

                // With online integration, every occurrence also goes into one of the two totals
                // by its action alone, on top of anything the category switch already added there.
                // Crediting occurrences add their paid value, or their document value when that is
                // null or zero, to the written-off total. All others add their paid value to the
                // not-written-off total.
                if (possuiIntegracaoOnline) {
                    if (isCreditarCliente) {
                        somatorioValoresBaixados = somatorioValoresBaixados.add(Util.bigDecimalNullOrZero(ocorrencia.getValorPago()) ? ocorrencia.getValorDocumento() : ocorrencia.getValorPago());
                    } else {
                        somatorioValoresNaoBaixados = somatorioValoresNaoBaixados.add(ocorrencia.getValorPago());
                    }
                }
            }
            view.saltaLinha();

            String mask = "";
            
            // Opens a two-column summary block with widths 40 and 15. It is closed by fimNivel at
            // the end of this file's iteration, before the next file's header.
            view.inicioNivel(new int[]{40, 15});
            view.inicioTitulo();
            view.escreveColunaComFundo(StringDecoder.decode(""));
            view.escreveColunaComFundo(StringDecoder.decode(""));
            view.fimTitulo();

            view.inicioLinha();
            view.escreveColuna(StringDecoder.decode(""));
            view.escreveColuna(Util.formataNumero(somatorioValoresDocs, mask, 2));
            view.fimLinha();

            // The category 0 and category 1 rows are printed only without online integration. The
            // not-written-off and written-off rows follow in both cases, with labels chosen by the
            // same flag.
            if (!possuiIntegracaoOnline) {
                view.inicioLinha();
                view.escreveColuna(StringDecoder.decode(""));
                view.escreveColuna(Util.formataNumero(somatorioValoresCodigo0, mask, 2));
                view.fimLinha();

                view.inicioLinha();
                view.escreveColuna(StringDecoder.decode(""));
                view.escreveColuna(Util.formataNumero(somatorioValoresCodigo1, mask, 2));
                view.fimLinha();
            }

            view.inicioLinha();
            view.escreveColuna(possuiIntegracaoOnline ? StringDecoder.decode("") : StringDecoder.decode(""));
            view.escreveColuna(Util.formataNumero(somatorioValoresNaoBaixados, mask, 2));
            view.fimLinha();

            view.inicioLinha();
            view.escreveColuna(possuiIntegracaoOnline ? StringDecoder.decode("") : StringDecoder.decode(""));
            view.escreveColuna(Util.formataNumero(somatorioValoresBaixados, mask, 2));
            view.fimLinha();

            view.inicioLinha();
            view.escreveColuna(StringDecoder.decode(""));
            view.escreveColuna(Util.formataNumero(somatorioValoresDescontos, mask, 2));
            view.fimLinha();

            view.inicioLinha();
            view.escreveColuna(StringDecoder.decode(""));
            view.escreveColuna(Util.formataNumero(somatorioValoresMultas, mask, 2));
            view.fimLinha();

            view.inicioLinha();
            view.escreveColuna(StringDecoder.decode(""));
            view.escreveColuna(Util.formataNumero(somatorioValoresJuros, mask, 2));
            view.fimLinha();

            view.inicioLinha();
            view.escreveColuna(StringDecoder.decode(""));
            view.escreveColuna(Util.formataNumero(somatorioValoresTaxas, mask, 2));
            view.fimLinha();

            view.inicioLinha();
            view.escreveColuna(StringDecoder.decode(""));
            view.escreveColuna(Util.formataNumero(somatorioValoresIOF, mask, 2));
            view.fimLinha();

            view.fimNivel();
        }

        // Closes the report after all files, even when every file was skipped, so an empty list
        // still yields a report holding only the title block.
        view.fimRelatorio();

        return view.getRemessa();
    }

    /**
     * Resolves the action in three steps and stops at the first hit. First, a configured exception
     * for bank code, layout type, occurrence code and motive; an exception whose action text
     * matches neither compared value yields NENHUMA rather than falling through. Next, the action
     * named by the occurrence's stored processing description. Last, the fixed table in
     * OcorrenciaAcaoCobrancaEscritural for the same four keys.
     */
    private AcaoRetornoCobrancaEscritural buscaAcaoOcorrencia(Long idContaCorrente, OcorrenciaCobranca ocorrencia) {
        String codigoOcorrencia = ocorrencia.getCodigoOcorrencia();
        String codigoMotivo = "";
        // The motive key is the first two characters of the motives text, taken only when that
        // text is longer than two characters. A text of exactly two characters, such as "09",
        // leaves the key at its initial value.
        if (ocorrencia.getMotivosOcorrencia() != null && ocorrencia.getMotivosOcorrencia().length() > 2) {
            codigoMotivo = ocorrencia.getMotivosOcorrencia().substring(0, 2);
        }

        String codigoBanco = "";
        String layoutTipo = "";
        // If the account is not found, bank code and layout type keep their initial values and
        // both lookups below run with them. A found account with no bank record still gets its
        // layout type.
        ContaCorrente contaCorrente = ContaCorrenteCommonRN.getInstance().buscarPorId(idContaCorrente);
        if (contaCorrente != null) {
            Banco banco = BancoCommonRN.getInstance().buscarPorId(contaCorrente.getIdbanco());
            if (banco != null) {
                codigoBanco = banco.getCodigo();
            }
            layoutTipo = contaCorrente.getLayoutArquivoRetorno().contains(StringDecoder.decode("")) ? StringDecoder.decode("") : StringDecoder.decode("");
        }

        ExcecaoProcessamentoRetorno excecao = ExcecaoProcessamentoRetornoCommonRN.getInstance().buscarExcecaoPor(codigoBanco, layoutTipo, codigoOcorrencia, codigoMotivo);
        if (excecao != null) {
            if (excecao.getAcao().equalsIgnoreCase(StringDecoder.decode(""))) {
                return AcaoRetornoCobrancaEscritural.LIQUIDAR;
            } else if (excecao.getAcao().equalsIgnoreCase(StringDecoder.decode(""))) {
                return AcaoRetornoCobrancaEscritural.BAIXAR;
            } else {
                return AcaoRetornoCobrancaEscritural.NENHUMA;
            }
        }

        AcaoRetornoCobrancaEscritural acao = ArquivoRetornoCommonRN.getInstance().buscarAcaoPorDescricao(ocorrencia.getAcaoProcessamentoRetorno());
        // A null result from the description lookup sends resolution to the fixed code table.
        if (acao == null) {
            OcorrenciaAcaoCobrancaEscritural ocorrenciaAcao = OcorrenciaAcaoCobrancaEscritural.getOcorrenciaAcaoCobranca(codigoBanco, layoutTipo, codigoOcorrencia, codigoMotivo);
            acao = ocorrenciaAcao.getAcao();
        }

        return acao;
    }
    
}

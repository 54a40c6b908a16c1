/*
 * Validates an XML-export filter, runs ExportacaoXMLProcessarDadosRN on it, and turns its fiscal
 * documents and invalid numberings into one UViewer PDF report per filial that has data. The
 * constructor does all the work. It splits the processed data by filial id and calls
 * gerarRelatorio for each one. gerarRelatorio then writes sections in a fixed order: one section
 * per TipoDadoRelatorioExportacaoXML value, a general summary, invalid numberings, and documents
 * without XML. The generated files pile up in the lazily created relatorios list, and the export
 * files from the processing step are kept in arquivos for callers.
 */
package br.telnerio.commons.modulo.exportacaoxml.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoImpressaoExportacaoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.exportacaoxml.pojo.AcumuladorTributacaoDocumentoFiscalExportacaoXML;
import br.telnerio.commons.modulo.exportacaoxml.pojo.ArquivoExportacaoXML;
import br.telnerio.commons.modulo.exportacaoxml.pojo.DocumentoFiscalExportacaoXML;
import br.telnerio.commons.modulo.exportacaoxml.pojo.EventoVinculadoExportacaoXML;
import br.telnerio.commons.modulo.exportacaoxml.pojo.ExportacaoXMLFiltro;
import br.telnerio.commons.modulo.exportacaoxml.pojo.NumeracaoInvalidaDocumentoFiscal;
import br.telnerio.commons.modulo.exportacaoxml.pojo.StatusDocumentoFiscalExportacaoXML;
import br.telnerio.commons.modulo.exportacaoxml.pojo.StatusNumeracaoInvalida;
import br.telnerio.commons.modulo.exportacaoxml.pojo.TipoDadoRelatorioExportacaoXML;
import br.telnerio.commons.modulo.exportacaoxml.pojo.TipoEventoVinculadoExportacaoXML;
import br.telnerio.commons.modulo.exportacaoxml.pojo.TributacaoDocumentoFiscalExportacaoXML;

import com.lowagie.text.Font;

import java.io.File;
import java.math.BigDecimal;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Report builder whose results are ready as soon as construction returns. There is no separate
 * generate call, so callers read getArquivos and getRelatorios after new.
 */
public class ExportacaoXMLNovaRN extends AbstractRelatorio {
   /**
    * Map of export files taken as-is from the processing step. It is assigned only on the
    * constructor path that does not throw.
    */
   private final Map<String, ArquivoExportacaoXML> arquivos;
   /**
    * PDF files, one per filial that had documents or invalid numberings. The list is created on
    * first use by getRelatorios.
    */
   private List<File> relatorios;

   /**
    * Rejects the filter with UnicoMensagemUsuarioException in three cases: no filial ids, a
    * missing start or final date-time, or a span over the limit. Only after these checks does it
    * process data and build the reports.
    */
   public ExportacaoXMLNovaRN(Sessao sessao, ExportacaoXMLFiltro filtro) throws UnicoMensagemUsuarioException {
      // The filial check comes first, so a filter with no filiais fails here even if its dates are
      // also missing.
      if (Util.listNullOrEmpty(filtro.getIdFiliais())) {
         throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
      } else if (filtro.getDataInicial() != null && filtro.getDataHoraFinal() != null) {
         // ChronoUnit.DAYS counts whole days between the two values: a span of 62 days passes, and
         // 63 days is rejected.
         if (ChronoUnit.DAYS.between(filtro.getDataInicial(), filtro.getDataHoraFinal()) > 62L) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
         } else {
            // Processing runs once for all filiais, and its result lists are then split per filial
            // below.
            ExportacaoXMLProcessarDadosRN processamento = new ExportacaoXMLProcessarDadosRN(sessao, filtro);
            List<DocumentoFiscalExportacaoXML> retorno = processamento.getRetorno();
            // Stored before any report is built, so the export files are available even if a later
            // report step throws.
            this.arquivos = processamento.getArquivos();
            // Filiais are visited in the order of the filter's id list, and that order decides the
            // order of the PDFs added to relatorios.
            Iterator iteratorFiliais = filtro.getIdFiliais().iterator();

            while(iteratorFiliais.hasNext()) {
               Long id = (Long)iteratorFiliais.next();
               // Documents whose getIdFilial equals the current id. Long.equals compares values,
               // so boxed ids with the same value match.
               List<DocumentoFiscalExportacaoXML> r = (List)retorno.stream().filter((d) -> {
                  return d.getIdFilial().equals(id);
               }).collect(Collectors.toList());
               List<NumeracaoInvalidaDocumentoFiscal> i = (List)processamento.getNumeracoesInvalidas().stream().filter((d) -> {
                  return d.getIdFilial().equals(id);
               }).collect(Collectors.toList());
               // A filial with neither documents nor invalid numberings gets no PDF at all, so
               // relatorios can hold fewer files than there are filiais.
               if (!Util.listNullOrEmpty(r) || !Util.listNullOrEmpty(i)) {
                  // The Filial is looked up by id only for this call, where gerarRelatorio prints
                  // it in the header.
                  this.gerarRelatorio(r, (Filial)FilialRN.getInstance().buscarPorId(id), filtro, i);
               }
            }

         }
      } else {
         throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
      }
   }

   /**
    * Builds a single filial's PDF. It writes header lines, then one section per report type that
    * has matching documents, then the summary, invalid-numbering and missing-XML sections, and
    * finally appends the produced PDF to relatorios.
    */
   private void gerarRelatorio(List<DocumentoFiscalExportacaoXML> retorno, Filial filial, ExportacaoXMLFiltro filtro, List<NumeracaoInvalidaDocumentoFiscal> documentosInvalidos) throws UnicoMensagemUsuarioException {
      UViewer rel = new UViewer(true, XorStringDecoderB.decryptWithFixedKey(""), 1, "", new int[]{30});
      rel.setFonte(new Font(2, 8.0F, 0));
      rel.inicioRelatorio();
      // The filial is printed through string concatenation, so the text comes from its toString.
      rel.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("") + filial);
      // The period text uses getDataFinal, while the constructor's range check used
      // getDataHoraFinal.
      rel.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("") + this.getDataPeriodo(filtro.getDataInicial(), filtro.getDataFinal()));
      // The entity line is printed only when the filter carries a non-null, non-zero entity id and
      // the lookup finds a record.
      if (!Util.longNullOuZero(filtro.getIdEntidade())) {
         Entidade entidade = (Entidade)EntidadeRN.getInstance().buscarPorId(filtro.getIdEntidade());
         if (entidade != null) {
            // Legal persons (TipoPessoa.JURIDICA) are shown by razão social. Any other type,
            // including a null type, is shown by nome.
            rel.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("") + entidade.getCodigo() + XorStringDecoderB.decryptWithFixedKey("") + (TipoPessoa.JURIDICA.equals(entidade.getTipoPessoa()) ? entidade.getRazaoSocial() : entidade.getNome()));
         }
      }

      // An empty single-column row that spaces the header from the first section.
      rel.inicioLinha();
      rel.escreveColuna("");
      rel.fimLinha();
      // Sections follow the declaration order of TipoDadoRelatorioExportacaoXML, so reordering the
      // enum reorders the report.
      TipoDadoRelatorioExportacaoXML[] tipos = TipoDadoRelatorioExportacaoXML.values();
      int quantidadeTipos = tipos.length;

      int indice;
      for(indice = 0; indice < quantidadeTipos; ++indice) {
         TipoDadoRelatorioExportacaoXML tipo = tipos[indice];
         List<DocumentoFiscalExportacaoXML> documentos;
         // Types with no matching documents are skipped, so they print neither a title nor an
         // empty table.
         if (!Util.listNullOrEmpty(documentos = this.filtrarDocumentosParaImpressao(retorno, tipo))) {
            // The dispatch is checked in order: a type with an event prints correction letters
            // whatever its status; otherwise the status's isTributa picks the taxed or untaxed
            // layout.
            if (tipo.getEvento() != null) {
               this.imprimeCartaCorrecao(rel, tipo, documentos);
            } else if (tipo.getStatus().isTributa()) {
               this.imprimeDocumentoTributavel(rel, tipo, documentos, filtro.getComboTipoImpressaoExportacaoXML());
            } else {
               this.imprimeDocumentoNaoTributavel(rel, tipo, documentos);
            }
         }
      }

      // These three sections receive the whole filial list, not only documents that matched a
      // type, so a document can appear here even if no section above printed it.
      this.imprimeResumoGeral(rel, retorno);
      this.imprimeDocumentosInvalidos(rel, documentosInvalidos);
      this.imprimeDocumentosSemXML(rel, retorno);
      rel.fimRelatorio();
      // The PDF is read from the report's remessa under the "pdf" key after fimRelatorio. It is
      // added through getRelatorios so the list exists.
      this.getRelatorios().add((File)rel.getRemessa().getMalote().get("pdf"));
   }

   /**
    * Prints a taxed section title and delegates to the summary or detailed layout based on the
    * filter's print type. Any value other than RESUMIDO, including null, selects the detailed
    * layout.
    */
   private void imprimeDocumentoTributavel(UViewer rel, TipoDadoRelatorioExportacaoXML tipo, List<DocumentoFiscalExportacaoXML> documentosPorTipo, TipoImpressaoExportacaoXML tipoImpressaoExportacaoXML) {
      rel.setGrauCinzaTexto(0.8F);
      rel.setFonte(new Font(2, 12.0F, 1));
      // True means the next header call also opens the table level. The layouts set it to false
      // after the first group, so the level is opened once and closed by the fimNivel below.
      boolean cabecalho = true;
      // Sorting by date in place lets the LinkedHashMap grouping in both layouts list date groups
      // in ascending date order.
      documentosPorTipo.sort((d1, d2) -> {
         return Util.compararObjetos(d1.getData(), d2.getData());
      });
      rel.escreveTexto(tipo.getDescricao());
      if (TipoImpressaoExportacaoXML.RESUMIDO.equals(tipoImpressaoExportacaoXML)) {
         this.imprimeDocumentoTributavelResumido(rel, tipo, documentosPorTipo, cabecalho);
      } else {
         this.imprimeDocumentoTributavelDetalhado(rel, documentosPorTipo, cabecalho);
      }

      rel.saltaLinhas(6);
      rel.fimNivel();
   }

   /**
    * Detailed layout: for each date group it prints one row per document and tax grouping plus a
    * group footer, then adds a final footer with the grand total of all groups.
    */
   private void imprimeDocumentoTributavelDetalhado(UViewer rel, List<DocumentoFiscalExportacaoXML> documentosPorTipo, boolean cabecalho) {
      BigDecimal totalGeral = BigDecimal.ZERO;

      // The loop update clears cabecalho after each group, so only the first group's header opens
      // the level.
      for(Iterator iteratorGrupos = ((Map)documentosPorTipo.stream().collect(Collectors.groupingBy(DocumentoFiscalExportacaoXML::getData, LinkedHashMap::new, Collectors.toList()))).values().iterator(); iteratorGrupos.hasNext(); cabecalho = false) {
         List<DocumentoFiscalExportacaoXML> documentosPorSerieEData = (List)iteratorGrupos.next();
         rel.setGrauCinzaTexto(0.8F);
         rel.setFonte(new Font(2, 7.0F, 1));
         AcumuladorTributacaoDocumentoFiscalExportacaoXML total = this.buscarSomaDocumentoFiscal(documentosPorSerieEData);
         // The grand total adds each group's total. Example: groups totalling 100.00 and 250.50
         // give 350.50 in the final footer.
         totalGeral = totalGeral.add(total.getTotal());
         this.imprimeDetalhePorTributacao(rel, documentosPorSerieEData, cabecalho);
      }

      rel.saltaLinhas(3);
      rel.setGrauCinzaTexto(0.8F);
      rel.setFonte(new Font(2, 9.0F, 1));
      // The final footer fills only columns 1, 5 and 6, with the grand total in column 6 and two
      // decimal places.
      rel.escreveRodape(1, "");
      rel.escreveRodape(5, XorStringDecoderB.decryptWithFixedKey(""));
      rel.escreveRodape(6, totalGeral, 2);
      rel.fimRodape();
   }

   /**
    * Summary layout: each date group gets a line listing its series and numbers and a table
    * aggregated by tax key. A closing table then aggregates the whole type.
    */
   private void imprimeDocumentoTributavelResumido(UViewer rel, TipoDadoRelatorioExportacaoXML tipo, List<DocumentoFiscalExportacaoXML> documentosPorTipo, boolean cabecalho) {
      Iterator iteratorGrupos = ((Map)documentosPorTipo.stream().collect(Collectors.groupingBy(DocumentoFiscalExportacaoXML::getData, LinkedHashMap::new, Collectors.toList()))).values().iterator();

      while(iteratorGrupos.hasNext()) {
         List<DocumentoFiscalExportacaoXML> documentosPorSerieEData = (List)iteratorGrupos.next();
         rel.setGrauCinzaTexto(0.8F);
         rel.setFonte(new Font(2, 7.0F, 1));
         // The description line also re-sorts the group by series in place, which does not change
         // the totals computed next.
         rel.escreveTexto(this.getDescricaoSerieData(documentosPorSerieEData));
         this.imprimeResumoPorTributacao(rel, documentosPorSerieEData, cabecalho);
         cabecalho = false;
      }

      rel.saltaLinhas(3);
      rel.setGrauCinzaTexto(0.8F);
      rel.setFonte(new Font(2, 10.0F, 1));
      String inicioTexto = XorStringDecoderB.decryptWithFixedKey("");
      rel.escreveTexto(inicioTexto + tipo.getDescricao() + XorStringDecoderB.decryptWithFixedKey(""));
      // At this point cabecalho is false when at least one group was printed, so the closing table
      // reuses the open level and only writes a new title row.
      this.imprimeResumoPorTributacao(rel, documentosPorTipo, cabecalho);
   }

   /**
    * Writes a seven-column table with one row per distinct tax key across all tributações of the
    * given documents, followed by a footer that totals every tributação.
    */
   private void imprimeResumoPorTributacao(UViewer rel, List<DocumentoFiscalExportacaoXML> documentosPorSerieEData, boolean cabecalho) {
      this.escreveCabecalhoTributacaoResumido(rel, cabecalho);
      rel.setFonte(new Font(2, 8.0F, 0));
      // Flattens every document's tributações and groups them by getChaveTributacao. groupingBy
      // uses a HashMap here, so row order does not follow document order.
      Iterator iteratorGrupos = ((Map)documentosPorSerieEData.stream().flatMap((sd) -> {
         return sd.getTributacoes().values().stream();
      }).collect(Collectors.groupingBy(TributacaoDocumentoFiscalExportacaoXML::getChaveTributacao))).values().iterator();

      while(iteratorGrupos.hasNext()) {
         // The descriptive columns come from the group's first element. groupingBy never creates
         // an empty group, so get(0) always exists.
         List<TributacaoDocumentoFiscalExportacaoXML> trStq = (List)iteratorGrupos.next();
         AcumuladorTributacaoDocumentoFiscalExportacaoXML total = this.buscarSomaTributacaoDocumentoFiscal(trStq);
         rel.inicioLinha();
         rel.escreveColuna(((TributacaoDocumentoFiscalExportacaoXML)trStq.get(0)).getCfop(), false);
         rel.escreveColuna(((TributacaoDocumentoFiscalExportacaoXML)trStq.get(0)).getCst(), true);
         rel.escreveColuna(((TributacaoDocumentoFiscalExportacaoXML)trStq.get(0)).getPercentualReducaoIcms(), false);
         rel.escreveColuna(((TributacaoDocumentoFiscalExportacaoXML)trStq.get(0)).getPercentualIcms(), false);
         // Base, ICMS and total are summed over the whole group. Example: two tributações with the
         // same key and totals 100.00 and 50.00 print a single row with 150.00.
         rel.escreveColuna(total.getBaseIcms(), 2);
         rel.escreveColuna(total.getIcms(), 2);
         rel.escreveColuna(total.getTotal(), 2);
         rel.fimLinha();
      }

      // Re-flattening every document gives the footer the sum of all rows above it.
      AcumuladorTributacaoDocumentoFiscalExportacaoXML total = this.buscarSomaDocumentoFiscal(documentosPorSerieEData);
      rel.setFonte(new Font(2, 8.0F, 1));
      rel.setGrauCinzaRodape(0.9F);
      rel.inicioRodape();
      rel.escreveRodape(1, XorStringDecoderB.decryptWithFixedKey(""));
      rel.escreveRodape(2, "");
      rel.escreveRodape(3, "");
      rel.escreveRodape(4, "");
      rel.escreveRodape(5, total.getBaseIcms(), 2);
      rel.escreveRodape(6, total.getIcms(), 2);
      rel.escreveRodape(7, total.getTotal(), 2);
      rel.fimRodape();
      rel.saltaLinha();
   }

   /**
    * Prints an untaxed section as one row per document. A value column and a value total are added
    * only when the type's status has isPossuiValor.
    */
   private void imprimeDocumentoNaoTributavel(UViewer rel, TipoDadoRelatorioExportacaoXML tipo, List<DocumentoFiscalExportacaoXML> documentosPorTipo) {
      rel.setGrauCinzaTexto(0.8F);
      rel.setFonte(new Font(2, 12.0F, 1));
      rel.escreveTexto(tipo.getDescricao());
      // Rows are ordered by date, then series, then number.
      documentosPorTipo.sort((d1, d2) -> {
         return Util.compararObjetos(new Comparable[]{d1.getData(), d1.getSerie(), d1.getNumero()}, new Comparable[]{d2.getData(), d2.getSerie(), d2.getNumero()});
      });
      rel.inicioNivel(tipo.getStatus().isPossuiValor() ? new int[]{} : new int[]{});
      rel.setGrauCinzaTitulo(0.9F);
      rel.setFonte(new Font(2, 8.0F, 1));
      rel.inicioTitulo();
      rel.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
      rel.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
      rel.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
      // The fourth title is written under the same condition as the fourth column in each row, so
      // titles and rows stay aligned.
      if (tipo.getStatus().isPossuiValor()) {
         rel.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
      }

      rel.fimTitulo();
      rel.setFonte(new Font(2, 8.0F, 0));
      BigDecimal totalValor = BigDecimal.ZERO;

      // fimLinha sits in the loop update, so every row is closed before the next one starts.
      for(Iterator iteratorDocumentos = documentosPorTipo.iterator(); iteratorDocumentos.hasNext(); rel.fimLinha()) {
         DocumentoFiscalExportacaoXML documento = (DocumentoFiscalExportacaoXML)iteratorDocumentos.next();
         rel.inicioLinha();
         rel.escreveColuna(Util.formataDataHora(documento.getData(), ""), true);
         rel.escreveColuna(documento.getSerie(), true);
         rel.escreveColuna(documento.getNumero(), true);
         if (tipo.getStatus().isPossuiValor()) {
            rel.escreveColuna(documento.getValor(), true);
            // Example: values 10.00 and 5.50 give a footer total of 15.50.
            totalValor = totalValor.add(documento.getValor());
         }
      }

      if (tipo.getStatus().isPossuiValor()) {
         rel.setFonte(new Font(2, 8.0F, 1));
         rel.setGrauCinzaRodape(0.9F);
         rel.inicioRodape();
         rel.escreveRodape(1, XorStringDecoderB.decryptWithFixedKey(""));
         rel.escreveRodape(2, "");
         rel.escreveRodape(3, "");
         rel.escreveRodape(4, totalValor, 2);
         rel.fimRodape();
      }

      rel.fimNivel();
      rel.saltaLinhas(3);
   }

   /**
    * Prints one row per correction letter of each document in the section, ordered by document
    * date, series and number and then by letter sequence.
    */
   private void imprimeCartaCorrecao(UViewer rel, TipoDadoRelatorioExportacaoXML tipo, List<DocumentoFiscalExportacaoXML> documentosComCC) {
      rel.setGrauCinzaTexto(0.8F);
      rel.setFonte(new Font(2, 12.0F, 1));
      rel.escreveTexto(tipo.getDescricao());
      documentosComCC.sort((d1, d2) -> {
         return Util.compararObjetos(new Comparable[]{d1.getData(), d1.getSerie(), d1.getNumero()}, new Comparable[]{d2.getData(), d2.getSerie(), d2.getNumero()});
      });
      rel.inicioNivel(new int[]{});
      rel.setGrauCinzaTitulo(0.9F);
      rel.setFonte(new Font(2, 8.0F, 1));
      rel.inicioTitulo();
      rel.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
      rel.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
      rel.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
      rel.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
      rel.fimTitulo();
      rel.setFonte(new Font(2, 8.0F, 0));
      Iterator iteratorDocumentos = documentosComCC.iterator();

      while(iteratorDocumentos.hasNext()) {
         DocumentoFiscalExportacaoXML doc = (DocumentoFiscalExportacaoXML)iteratorDocumentos.next();
         // Only CARTA_CORRECAO events make rows, whatever event the section type was filtered on.
         // A document with no such event prints nothing.
         List<EventoVinculadoExportacaoXML> cartas = (List)doc.getEventos().stream().filter((e) -> {
            return e.getTipo().equals(TipoEventoVinculadoExportacaoXML.CARTA_CORRECAO);
         }).collect(Collectors.toList());
         cartas.sort((c1, c2) -> {
            return Util.compararObjetos(c1.getSequencia(), c2.getSequencia());
         });
         Iterator iteratorCartas = cartas.iterator();

         while(iteratorCartas.hasNext()) {
            EventoVinculadoExportacaoXML carta = (EventoVinculadoExportacaoXML)iteratorCartas.next();
            rel.inicioLinha();
            rel.escreveColuna(Util.formataDataHora(doc.getData(), ""), true);
            rel.escreveColuna(doc.getSerie(), true);
            rel.escreveColuna(doc.getNumero(), true);
            // Appending an empty string turns the sequence into text, so a null sequence prints as
            // the text null.
            rel.escreveColuna(carta.getSequencia() + "", true);
            rel.fimLinha();
         }
      }

      rel.fimNivel();
      rel.saltaLinhas(3);
   }

   /**
    * Writes the taxed totals of the filial split by movement: entries first, then exits, each as a
    * tax-key table. When no taxed document moves either way, the whole section is skipped.
    */
   private void imprimeResumoGeral(UViewer rel, List<DocumentoFiscalExportacaoXML> documentosFiltrados) {
      List<DocumentoFiscalExportacaoXML> saidas = (List)documentosFiltrados.stream().filter((d) -> {
         return d.getStatus().isTributa() && d.getTipoMovimento().equals(TipoMovimento.SAIDA);
      }).collect(Collectors.toList());
      List<DocumentoFiscalExportacaoXML> entradas = (List)documentosFiltrados.stream().filter((d) -> {
         return d.getStatus().isTributa() && d.getTipoMovimento().equals(TipoMovimento.ENTRADA);
      }).collect(Collectors.toList());
      if (!Util.listNullOrEmpty(saidas) || !Util.listNullOrEmpty(entradas)) {
         // The first table printed opens the level, and the second reuses it. The single fimNivel
         // below closes it.
         boolean cabecalho = true;
         rel.setGrauCinzaTexto(0.8F);
         rel.setFonte(new Font(2, 12.0F, 1));
         rel.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
         if (!Util.listNullOrEmpty(entradas)) {
            rel.setGrauCinzaTexto(0.7F);
            rel.setFonte(new Font(2, 9.0F, 1));
            rel.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
            this.imprimeResumoPorTributacao(rel, entradas, cabecalho);
            rel.saltaLinhas(3);
            cabecalho = false;
         }

         if (!Util.listNullOrEmpty(saidas)) {
            rel.setGrauCinzaTexto(0.7F);
            rel.setFonte(new Font(2, 9.0F, 1));
            rel.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
            this.imprimeResumoPorTributacao(rel, saidas, cabecalho);
         }

         rel.fimNivel();
      }

   }

   /**
    * Lists documents that lack XML themselves or that have at least one event without XML.
    */
   private void imprimeDocumentosSemXML(UViewer rel, List<DocumentoFiscalExportacaoXML> documentosFiltrados) {
      // documentos sem XML ou com algum evento vinculado sem XML
      documentosFiltrados = (List)documentosFiltrados.stream().filter((d) -> {
         return !d.isPossuiXml() || d.getEventos().stream().filter((e) -> {
            return !e.isPossuiXml();
         }).count() > 0L;
      }).collect(Collectors.toList());
      if (!Util.listNullOrEmpty(documentosFiltrados)) {
         rel.saltaLinhas(2);
         // The order is emission type, then model, then date, series and number.
         documentosFiltrados.sort((d1, d2) -> {
            return Util.compararObjetos(new Comparable[]{d1.getTipoEmissao(), d1.getModelo(), d1.getData(), d1.getSerie(), d1.getNumero()}, new Comparable[]{d2.getTipoEmissao(), d2.getModelo(), d2.getData(), d2.getSerie(), d2.getNumero()});
         });
         rel.setGrauCinzaTexto(0.8F);
         rel.setFonte(new Font(2, 12.0F, 1));
         rel.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
         rel.inicioNivel(new int[]{});
         rel.setGrauCinzaTitulo(0.9F);
         rel.setFonte(new Font(2, 8.0F, 1));
         rel.inicioTitulo();
         rel.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
         rel.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
         rel.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
         rel.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
         rel.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
         rel.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
         rel.fimTitulo();
         rel.setFonte(new Font(2, 8.0F, 0));
         Iterator iteratorDocumentos = documentosFiltrados.iterator();

         while(iteratorDocumentos.hasNext()) {
            DocumentoFiscalExportacaoXML documento = (DocumentoFiscalExportacaoXML)iteratorDocumentos.next();
            // A document row appears only when the document itself lacks XML. Its last column is
            // filled only for INUTILIZADO status.
            if (!documento.isPossuiXml()) {
               rel.inicioLinha();
               rel.escreveColuna(documento.getTipoEmissao().getDescricao(), true);
               rel.escreveColuna(documento.getModelo().getId(), true);
               rel.escreveColuna(Util.formataDataHora(documento.getData(), ""), true);
               rel.escreveColuna(documento.getSerie(), true);
               rel.escreveColuna(documento.getNumero(), true);
               rel.escreveColuna(StatusDocumentoFiscalExportacaoXML.INUTILIZADO.equals(documento.getStatus()) ? XorStringDecoderB.decryptWithFixedKey("") : "", true);
               rel.fimLinha();
            }

            // Every event without XML adds its own row, showing the event type in the last column.
            // A document with XML and two events lacking it therefore yields two rows.
            Iterator iteratorEventos = documento.getEventos().iterator();

            while(iteratorEventos.hasNext()) {
               EventoVinculadoExportacaoXML evento = (EventoVinculadoExportacaoXML)iteratorEventos.next();
               if (!evento.isPossuiXml()) {
                  rel.inicioLinha();
                  rel.escreveColuna(documento.getTipoEmissao().getDescricao(), true);
                  rel.escreveColuna(documento.getModelo().getId(), true);
                  rel.escreveColuna(Util.formataDataHora(documento.getData(), ""), true);
                  rel.escreveColuna(documento.getSerie(), true);
                  rel.escreveColuna(documento.getNumero(), true);
                  rel.escreveColuna(evento.getTipo().getDescricao(), true);
                  rel.fimLinha();
               }
            }
         }

         rel.fimNivel();
         rel.saltaLinhas(3);
      }
   }

   /**
    * Groups invalid numberings by model, then status, then series, and prints one heading per
    * model and status with one line of sorted numbers per series.
    */
   private void imprimeDocumentosInvalidos(UViewer rel, List<NumeracaoInvalidaDocumentoFiscal> documentosInvalidos) {
      // This gap is written even when the list is empty.
      rel.saltaLinhas(2);
      // groupingBy uses HashMaps at every level, so the order of models, statuses and series is
      // not the input order.
      Iterator iteratorModelos = documentosInvalidos.stream().collect(Collectors.groupingBy(NumeracaoInvalidaDocumentoFiscal::getModelo)).entrySet().iterator();

      while(iteratorModelos.hasNext()) {
         Map.Entry<ModeloNotaFiscal, List<NumeracaoInvalidaDocumentoFiscal>> porModelo = (Map.Entry)iteratorModelos.next();
         Iterator iteratorStatus = ((Map)((List)porModelo.getValue()).stream().collect(Collectors.groupingBy(NumeracaoInvalidaDocumentoFiscal::getStatus))).entrySet().iterator();

         while(iteratorStatus.hasNext()) {
            Map.Entry<StatusNumeracaoInvalida, List<NumeracaoInvalidaDocumentoFiscal>> porStatus = (Map.Entry)iteratorStatus.next();
            rel.setGrauCinzaTexto(0.8F);
            rel.setFonte(new Font(2, 12.0F, 1));
            rel.escreveTexto(((StatusNumeracaoInvalida)porStatus.getKey()).getDescricao() + XorStringDecoderB.decryptWithFixedKey("") + ((ModeloNotaFiscal)porModelo.getKey()).getDescricao());
            Iterator iteratorSeries = ((Map)((List)porStatus.getValue()).stream().collect(Collectors.groupingBy(NumeracaoInvalidaDocumentoFiscal::getSerie))).entrySet().iterator();

            while(iteratorSeries.hasNext()) {
               Map.Entry<String, List<NumeracaoInvalidaDocumentoFiscal>> porSerie = (Map.Entry)iteratorSeries.next();
               List<NumeracaoInvalidaDocumentoFiscal> documentos = (List)porSerie.getValue();
               // Sorting the group list in place orders the numbers before they are joined.
               documentos.sort((d1, d2) -> {
                  return Util.compararObjetos(d1.getNumero(), d2.getNumero());
               });
               StringBuilder listaDocumentos = new StringBuilder();
               Iterator iteratorNumeros = documentos.iterator();

               while(iteratorNumeros.hasNext()) {
                  NumeracaoInvalidaDocumentoFiscal d = (NumeracaoInvalidaDocumentoFiscal)iteratorNumeros.next();
                  // The separator goes before every number except the first. Example: numbers 3, 7
                  // and 9 give three entries with two separators.
                  if (listaDocumentos.length() > 0) {
                     listaDocumentos.append(XorStringDecoderB.decryptWithFixedKey(""));
                  }

                  listaDocumentos.append(d.getNumero());
               }

               rel.setFonte(new Font(2, 8.0F, 1));
               rel.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("") + (String)porSerie.getKey());
               rel.setFonte(new Font(2, 8.0F, 0));
               String listaDocumentosExibir = listaDocumentos.toString();
               // A NAO_ENCONTRADA series with 50 or more numbers gets an extra suffix after its
               // list. A series with 49 numbers does not.
               if (StatusNumeracaoInvalida.NAO_ENCONTRADA.equals(porStatus.getKey()) && ((List)porSerie.getValue()).size() >= 50) {
                  listaDocumentosExibir = listaDocumentosExibir + XorStringDecoderB.decryptWithFixedKey("");
               }

               rel.escreveTextoSemFundo(listaDocumentosExibir);
            }

            rel.saltaLinhas(2);
         }
      }

   }

   /**
    * Writes the seven-column title row that matches the rows of imprimeResumoPorTributacao,
    * opening the table level only when cabecalho is true.
    */
   private void escreveCabecalhoTributacaoResumido(UViewer rel, boolean cabecalho) {
      if (cabecalho) {
         rel.inicioNivel(new int[]{});
      }

      rel.setGrauCinzaTitulo(0.9F);
      rel.setFonte(new Font(2, 8.0F, 1));
      rel.inicioTitulo();
      rel.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
      rel.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
      rel.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
      rel.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
      rel.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
      rel.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
      rel.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
      rel.fimTitulo();
   }

   /**
    * Writes the six-column title row that matches the rows of imprimeDetalhePorTributacao, opening
    * the table level only when cabecalho is true.
    */
   private void escreverCabecalhoTributadoDetalhado(UViewer rel, boolean cabecalho) {
      if (cabecalho) {
         rel.inicioNivel(new int[]{});
      }

      rel.setGrauCinzaTitulo(0.9F);
      rel.setFonte(new Font(2, 8.0F, 1));
      rel.inicioTitulo();
      rel.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
      rel.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
      rel.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
      rel.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
      rel.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
      rel.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
      rel.fimTitulo();
   }

   /**
    * Builds a group's description from the first document's date followed by, for each series, its
    * numbers. An exit series shows only its lowest and highest number, and any other movement
    * lists every number.
    */
   private String getDescricaoSerieData(List<DocumentoFiscalExportacaoXML> documentosPorSerieEData) {
      StringBuilder serieData = new StringBuilder();
      // Sorting by series before grouping into a LinkedHashMap keeps series in ascending order in
      // the text.
      documentosPorSerieEData.sort((d1, d2) -> {
         return Util.compararObjetos(d1.getSerie(), d2.getSerie());
      });
      Iterator iteratorSeries = ((Map)documentosPorSerieEData.stream().collect(Collectors.groupingBy(DocumentoFiscalExportacaoXML::getSerie, LinkedHashMap::new, Collectors.toList()))).entrySet().iterator();

      while(iteratorSeries.hasNext()) {
         Map.Entry<String, List<DocumentoFiscalExportacaoXML>> porSerie = (Map.Entry)iteratorSeries.next();
         // The prefix before each series differs between the first series and the ones after it.
         serieData.append((serieData.length() > 0 ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey("")) + (String)porSerie.getKey() + XorStringDecoderB.decryptWithFixedKey(""));
         List<DocumentoFiscalExportacaoXML> documentos = (List)porSerie.getValue();
         documentos.sort((d1, d2) -> {
            return Util.compararObjetos(d1.getNumero(), d2.getNumero());
         });
         // The movement of a series is read from its first document after sorting by number.
         // Example: exit numbers 10, 11 and 12 give 10 and 12 joined by the separator, while a
         // single number prints alone.
         if (TipoMovimento.SAIDA.equals(((DocumentoFiscalExportacaoXML)documentos.get(0)).getTipoMovimento())) {
            serieData.append(((DocumentoFiscalExportacaoXML)documentos.get(0)).getNumero());
            if (documentos.size() > 1) {
               serieData.append(XorStringDecoderB.decryptWithFixedKey("") + ((DocumentoFiscalExportacaoXML)documentos.get(documentos.size() - 1)).getNumero());
            }
         } else {
            // index only marks whether a number is the first one, so the separator is written
            // between numbers and never before the first.
            int index = 1;
            Iterator iteratorDocumentos = documentos.iterator();

            while(iteratorDocumentos.hasNext()) {
               DocumentoFiscalExportacaoXML doc = (DocumentoFiscalExportacaoXML)iteratorDocumentos.next();
               if (index > 1) {
                  serieData.append(XorStringDecoderB.decryptWithFixedKey(""));
               }

               ++index;
               serieData.append(doc.getNumero());
            }
         }
      }

      // get(0) is the first document after the series sort. Callers pass groups built by date, so
      // every document has the same date.
      return Util.formataDataHora(((DocumentoFiscalExportacaoXML)documentosPorSerieEData.get(0)).getData(), "") + XorStringDecoderB.decryptWithFixedKey("") + serieData.toString();
   }

   /**
    * Selects the documents of one report type. Event types need the model plus any event of that
    * type. Other types need model, status, emission type and movement to all match. The result is
    * never null, but it can be empty.
    */
   private List<DocumentoFiscalExportacaoXML> filtrarDocumentosParaImpressao(List<DocumentoFiscalExportacaoXML> retorno, TipoDadoRelatorioExportacaoXML tipoRelatorio) {
      List<DocumentoFiscalExportacaoXML> documentosPorTipo = null;
      if (tipoRelatorio.getEvento() != null) {
         documentosPorTipo = (List)retorno.stream().filter((d) -> {
            return tipoRelatorio.getModelo().equals(d.getModelo()) && d.getEventos().stream().filter((e) -> {
               return e.getTipo().equals(tipoRelatorio.getEvento());
            }).count() > 0L;
         }).collect(Collectors.toList());
      } else {
         documentosPorTipo = (List)retorno.stream().filter((d) -> {
            return tipoRelatorio.getModelo().equals(d.getModelo()) && tipoRelatorio.getStatus().equals(d.getStatus()) && tipoRelatorio.getTipoEmissao().equals(d.getTipoEmissao()) && tipoRelatorio.getTipoMovimento().equals(d.getTipoMovimento());
         }).collect(Collectors.toList());
      }

      return documentosPorTipo;
   }

   public Map<String, ArquivoExportacaoXML> getArquivos() {
      return this.arquivos;
   }

   /**
    * Creates the list on first call, so callers never get null even when no filial produced a
    * report.
    */
   public List<File> getRelatorios() {
      if (this.relatorios == null) {
         this.relatorios = new ArrayList<>();
      }

      return this.relatorios;
   }

   /**
    * Prints one row per document and detailed tax key, then a footer totalling every tributação of
    * the documents.
    */
   private void imprimeDetalhePorTributacao(UViewer rel, List<DocumentoFiscalExportacaoXML> documentos, boolean cabecalho) {
      this.escreverCabecalhoTributadoDetalhado(rel, cabecalho);
      rel.setFonte(new Font(2, 8.0F, 0));
      // Documents are ordered by series passed through Util.zeroEsquerda with width 3, then by
      // number.
      documentos.sort((si, sj) -> {
         return Util.compararObjetos(new Comparable[]{Util.zeroEsquerda(si.getSerie(), 3), si.getNumero()}, new Comparable[]{Util.zeroEsquerda(sj.getSerie(), 3), sj.getNumero()});
      });
      Iterator iteratorDocumentos = documentos.iterator();

      while(iteratorDocumentos.hasNext()) {
         DocumentoFiscalExportacaoXML documento = (DocumentoFiscalExportacaoXML)iteratorDocumentos.next();
         // Each document's tributações are grouped separately, so a tax key shared by two
         // documents still gives one row per document.
         Iterator iteratorGrupos = documento.getTributacoes().values().stream().collect(Collectors.groupingBy(TributacaoDocumentoFiscalExportacaoXML::getChaveTributacaoDetalhada)).values().iterator();

         while(iteratorGrupos.hasNext()) {
            List<TributacaoDocumentoFiscalExportacaoXML> trStq = (List)iteratorGrupos.next();
            AcumuladorTributacaoDocumentoFiscalExportacaoXML total = this.buscarSomaTributacaoDocumentoFiscal(trStq);
            rel.inicioLinha();
            rel.escreveColuna(documento.getSerie(), false);
            rel.escreveColuna(documento.getNumero(), false);
            rel.escreveColuna(Util.formataDataHora(documento.getData(), ""), true);
            rel.escreveColuna(((TributacaoDocumentoFiscalExportacaoXML)trStq.get(0)).getCfop(), true);
            rel.escreveColuna(((TributacaoDocumentoFiscalExportacaoXML)trStq.get(0)).getCst(), true);
            // Only the group total is printed. CFOP and CST come from the group's first element.
            rel.escreveColuna(total.getTotal());
            rel.fimLinha();
         }
      }

      AcumuladorTributacaoDocumentoFiscalExportacaoXML total = this.buscarSomaDocumentoFiscal(documentos);
      rel.setFonte(new Font(2, 8.0F, 1));
      rel.setGrauCinzaRodape(0.9F);
      rel.inicioRodape();
      rel.escreveRodape(1, "");
      rel.escreveRodape(5, XorStringDecoderB.decryptWithFixedKey(""));
      rel.escreveRodape(6, total.getTotal(), 2);
      rel.fimRodape();
      rel.saltaLinha();
   }

   /**
    * Flattens every tributação of the given documents into one list and sums it with
    * buscarSomaTributacaoDocumentoFiscal.
    */
   private AcumuladorTributacaoDocumentoFiscalExportacaoXML buscarSomaDocumentoFiscal(List<DocumentoFiscalExportacaoXML> documentosPorSerieEData) {
      List<TributacaoDocumentoFiscalExportacaoXML> tributacoes = (List)documentosPorSerieEData.stream().flatMap((sd) -> {
         return sd.getTributacoes().values().stream();
      }).collect(Collectors.toList());
      return this.buscarSomaTributacaoDocumentoFiscal(tributacoes);
   }

   /**
    * Feeds every tributação into a new accumulator through its accumulator method. On the
    * sequential stream used here, only the supplier and accumulator run, and an empty list yields
    * a freshly constructed accumulator.
    */
   private AcumuladorTributacaoDocumentoFiscalExportacaoXML buscarSomaTributacaoDocumentoFiscal(List<TributacaoDocumentoFiscalExportacaoXML> trStq) {
      return (AcumuladorTributacaoDocumentoFiscalExportacaoXML)trStq.stream().collect(AcumuladorTributacaoDocumentoFiscalExportacaoXML::new, AcumuladorTributacaoDocumentoFiscalExportacaoXML::accumulator, (t, u) -> {
      });
   }
}

/*
 * Applies the rules for IBS/CBS tax classifications. It resolves which classification applies to a
 * taxable item on a date by trying its nature-of-operation, product, NCM and branch links in that
 * order. It imports classification, detailed CST and presumed-credit records from spreadsheets
 * packed in a zip, and checks validity-period overlaps and references to a classification. It also
 * decides from licenses, year, document model environment and a branch property whether IBS/CBS is
 * enabled for a branch. The import runs from importarArquivoRecursosExternos through
 * atualizarPojos, which uses the annotation-driven field map, record factory, existing-record
 * lookup, strike-through test and value converter before each pojo is saved by its own rule class.
 */
package br.telnerio.commons.modulo.fiscal.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.fiscal.TipoAliquotaClassificacaoTributariaIbsCbs;
import br.telnerio.commons.domain.pojo.enuns.fiscal.TipoAliquotaCreditoPresumido;
import br.telnerio.commons.domain.pojo.fiscal.AnotacaoClassificacaoTributaria;
import br.telnerio.commons.domain.pojo.fiscal.CSTIbsCbsDetalhada;
import br.telnerio.commons.domain.pojo.fiscal.ClassificacaoTributariaIbsCbs;
import br.telnerio.commons.domain.pojo.fiscal.ClassificacaoTributariaInterface;
import br.telnerio.commons.domain.pojo.fiscal.CreditoPresumidoIbsCbs;
import br.telnerio.commons.domain.pojo.fiscal.FilialClassificacaoTributaria;
import br.telnerio.commons.domain.pojo.fiscal.GrupoProdutoClassificacaoTributaria;
import br.telnerio.commons.domain.pojo.fiscal.NaturezaOperacaoClassificacaoTributaria;
import br.telnerio.commons.domain.pojo.fiscal.NcmClassificacaoTributaria;
import br.telnerio.commons.domain.pojo.fiscal.ProdutoClassificacaoTributaria;
import br.telnerio.commons.domain.pojo.notafiscal.ItemTributavelIbsCbsIs;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.fiscal.dao.ClassificacaoTributariaIbsCbsDAO;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lombok.SneakyThrows;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.jetbrains.annotations.Nullable;

import unnamed.XorStringDecoderB;

/**
 * Rule class bound to ClassificacaoTributariaIbsCbsDAO through AbstractRegraNegocio. It inherits
 * gravar, buscarPorId and buscarPorCodigo from that base, and the import and lookup methods here
 * depend on them.
 */
public class ClassificacaoTributariaIbsCbsRN extends
        AbstractRegraNegocio<ClassificacaoTributariaIbsCbs, ClassificacaoTributariaIbsCbsDAO> {

    /**
     * Creates its own DAO, so the instance works without any external wiring.
     */
    public ClassificacaoTributariaIbsCbsRN() {
        super(new ClassificacaoTributariaIbsCbsDAO());
    }

    /**
     * Lets the caller supply the DAO instance the inherited persistence methods will use.
     */
    public ClassificacaoTributariaIbsCbsRN(ClassificacaoTributariaIbsCbsDAO dao) {
        super(dao);
    }

    /**
     * Returns the pooled instance. The static getRegistroEncontrado and the import loop use this
     * rather than the current object.
     */
    public static ClassificacaoTributariaIbsCbsRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ClassificacaoTributariaIbsCbsRN.class);
    }

    public PromptControler<ClassificacaoTributariaIbsCbs, ClassificacaoTributariaIbsCbsRN> getPrompt(Sessao sessao) {
        // The prompt reuses the column layout from getGrid, with an empty-named key column.
        return new PromptControler<>(this.getGrid(sessao), new ColunaSQL(""));
    }

    @Override
    public UnicoComboboxControler getCombo(Sessao sessao) {
        // The combo's query is built entirely by the DAO.
        return new UnicoComboboxControler(this.getDao().getSelectCombo());
    }

    @Override
    public GridControler<ClassificacaoTributariaIbsCbsRN> getGrid(Sessao sessao) {
        // Seven columns with widths 0, 30, 150, 250, 45, 40 and 30. The first, zero-width column
        // is the only one passed false for the final flag.
        List<ColunaSQL> list = new ArrayList<>();
        list.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        list.add(new ColunaSQL("", XorStringDecoderB.decode(""), 30, true));
        list.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 150, true));
        list.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 250, true));
        list.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 45, true));
        list.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 40, true));
        list.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30, true));

        return new GridControler<ClassificacaoTributariaIbsCbsRN>(sessao, this, list);
    }

    /**
     * Builds the lookup that atualizarPojos uses to put a spreadsheet cell into a pojo field. It
     * walks the three importable classes in order CST, classification, presumed credit, and takes
     * only their own declared fields, not inherited ones. A field is mapped only if it carries
     * AnotacaoClassificacaoTributaria. Because map.put overwrites, a key produced by a later class
     * replaces one from an earlier class.
     */
    private Map<String, Field> getMapAtributosImportacao() {
        Map<String, Field> map = new HashMap<>();
        Class[] classes = {CSTIbsCbsDetalhada.class, ClassificacaoTributariaIbsCbs.class, CreditoPresumidoIbsCbs.class};
        AnotacaoClassificacaoTributaria anotacaoClasse;
        Field[] campos;
        int quantidadeCampos;
        int indice;
        Field atributo;
        for (Class classe : classes) {
            anotacaoClasse = (AnotacaoClassificacaoTributaria) classe.getAnnotation(AnotacaoClassificacaoTributaria.class);
            campos = classe.getDeclaredFields();
            quantidadeCampos = campos.length;
            for (indice = 0; indice < quantidadeCampos; ++indice) {
                atributo = campos[indice];
                AnotacaoClassificacaoTributaria anotacaoCampo = atributo.getAnnotation(AnotacaoClassificacaoTributaria.class);
                if (anotacaoCampo != null) {
                    // Key example: with class annotation aba "X" and field annotation coluna 4,
                    // the key is "X", a fixed joining string, then "4". atualizarPojos rebuilds
                    // the same shape from the sheet name and a 1-based cell counter.
                    map.put(anotacaoClasse.aba() + XorStringDecoderB.decode("") + anotacaoCampo.coluna(), atributo);
                }
            }
        }

        return map;
    }

    /**
     * Returns the first classification found for the date, or null. The DAO filters each query by
     * the date. The nature-of-operation link is tried only for items that are not Item. The
     * product link is tried next, by product id when it is non-zero, otherwise by product code.
     * The NCM link comes after that and the branch link last, so a more specific link always wins
     * over a broader one.
     */
    public ClassificacaoTributariaInterface buscarClassificacaoTributaria(Long idFilial, LocalDate data, ItemTributavelIbsCbsIs item) {
        ClassificacaoTributariaInterface cti = null;
        if (!(item instanceof Item)) {
            cti = this.getDao().buscarPorIdObjetoData(NaturezaOperacaoClassificacaoTributaria.class, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), item.getIdNaturezaOperacao(), data);
        }

        if (cti == null) {
            if (!Util.longNullOuZero(item.getIdProduto())) {
                cti = this.getDao().buscarPorIdObjetoData(ProdutoClassificacaoTributaria.class, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), item.getIdProduto(), data);
            } else if (!Util.stringNullOrEmpty(item.getCodigoProduto())) {
                cti = this.getDao().buscarPorIdObjetoData(ProdutoClassificacaoTributaria.class, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), item.getCodigoProduto(), data);
            }
        }

        if (cti == null) {
            // For an Item with no NCM id, the NCM found by product code is stored on the Item.
            // This mutates the caller's object, and getIdNcmNbs is read again right after.
            if (Util.longNullOuZero(item.getIdNcmNbs()) && item instanceof Item) {
                ((Item)item).setIdNcm(ProdutoRN.getInstance().buscarNcmPorCodigoProduto(item.getCodigoProduto()));
            }

            if (!Util.longNullOuZero(item.getIdNcmNbs())) {
                cti = this.getDao().buscarPorIdObjetoData(NcmClassificacaoTributaria.class, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), item.getIdNcmNbs(), data);
            }
        }

        if (cti == null) {
            // Last fallback is the branch itself, so null comes back only when nothing is linked
            // at any level for that date.
            cti = this.getDao().buscarPorIdObjetoData(FilialClassificacaoTributaria.class, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), idFilial, data);
        }

        return cti;
    }

    /**
     * Parses the whole zip first and saves only afterwards, so a parse failure saves nothing. Each
     * pojo is saved with operation 0 when its id is null or zero, meaning it was not matched to a
     * stored record, and 1 when getRegistroEncontrado loaded it from storage. Pojos of any other
     * type are skipped.
     */
    public void importarArquivoRecursosExternos(Sessao sessao, InputStream arquivo) throws UnicoMensagemUsuarioException {
        List<AbstractPojo> list = this.atualizarPojos(arquivo);
        Iterator iterator = list.iterator();

        while(iterator.hasNext()) {
            AbstractPojo pojo = (AbstractPojo)iterator.next();
            ClassificacaoTributariaIbsCbsRN ibsRN;
            CSTIbsCbsDetalhada detalhada;
            CstIbsCbsDetalhadaRN cstRN;
            if (pojo instanceof ClassificacaoTributariaIbsCbs) {
                ibsRN = getInstance();
                ibsRN.gravar(Util.longNullOuZero(pojo.getId()) ? 0 : 1, (ClassificacaoTributariaIbsCbs)pojo, sessao);
            } else if (pojo instanceof CSTIbsCbsDetalhada) {
                cstRN = CstIbsCbsDetalhadaRN.getInstance();
                detalhada = (CSTIbsCbsDetalhada)pojo;
                cstRN.gravar(Util.longNullOuZero(pojo.getId()) ? 0 : 1, detalhada, sessao);
            } else if (pojo instanceof CreditoPresumidoIbsCbs) {
                CreditoPresumidoIbsCbsRN presumidoRN = CreditoPresumidoIbsCbsRN.getInstance();
                CreditoPresumidoIbsCbs creditoPresumido = (CreditoPresumidoIbsCbs)pojo;
                presumidoRN.gravar(Util.longNullOuZero(pojo.getId()) ? 0 : 1, creditoPresumido, sessao);
            }
        }

    }

    @SneakyThrows
    private List<AbstractPojo> atualizarPojos(InputStream arquivo) throws UnicoMensagemUsuarioException {
        Map<String, Field> mapAtributosImportacao = this.getMapAtributosImportacao();
        List<AbstractPojo> list = new ArrayList();

        try {
            ZipInputStream zipInputStream = new ZipInputStream(arquivo);
            // Each of the three nested try/catch/finally blocks keeps the first failure and closes
            // its resource. A failure while closing is added as suppressed to that first failure,
            // which is then rethrown, the same as try-with-resources.
            Throwable erroZip = null;

            try {
                ZipEntry entry;
                while((entry = zipInputStream.getNextEntry()) != null) {
                    // Only file entries whose name ends with the configured suffix are read;
                    // directories and other files are skipped.
                    if (!entry.isDirectory() && entry.getName().endsWith(XorStringDecoderB.decode(""))) {
                        // read returns -1 at the end of the current entry, so this copies exactly
                        // one entry into memory. WorkbookFactory then gets a separate stream and
                        // cannot consume the rest of the zip.
                        ByteArrayOutputStream excelStream = new ByteArrayOutputStream();
                        byte[] buffer = new byte[2048];

                        int length;
                        while((length = zipInputStream.read(buffer)) > 0) {
                            excelStream.write(buffer, 0, length);
                        }

                        ByteArrayInputStream excelInputStream = new ByteArrayInputStream(excelStream.toByteArray());
                        Throwable erroExcel = null;

                        try {
                            Workbook workbook = WorkbookFactory.create(excelInputStream);
                            Throwable erroWorkbook = null;

                            try {
                                int sheetQuantidade = workbook.getNumberOfSheets();

                                for(int i = 0; i < sheetQuantidade; ++i) {
                                    // Hidden and very hidden sheets are never imported.
                                    if (!workbook.isSheetHidden(i) && !workbook.isSheetVeryHidden(i)) {
                                        Sheet sheet = workbook.getSheetAt(i);
                                        String nomeAbaPlanilha = sheet.getSheetName();

                                        // Row index 0 is never read. getLastRowNum is the last
                                        // index, not a count, hence <=. Rows that were never
                                        // created come back null and are skipped.
                                        for(int linha = 1; linha <= sheet.getLastRowNum(); ++linha) {
                                            Row row = sheet.getRow(linha);
                                            if (row != null) {
                                                Cell cell = row.getCell(0, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
                                                // A row counts as a record only if its first cell
                                                // exists, is not blank and is not struck through, so
                                                // striking out the first cell excludes the whole
                                                // row.
                                                if (cell != null && cell.getCellType() != CellType.BLANK && !this.isCelulaRiscada(cell, workbook)) {
                                                    // getRegistroImportado throws for an unknown sheet
                                                    // name, so one visible sheet with data under another
                                                    // name aborts the whole import.
                                                    AbstractPojo pojoDocumento = this.getRegistroImportado(nomeAbaPlanilha);
                                                    AnotacaoClassificacaoTributaria anotacaoClasse = (AnotacaoClassificacaoTributaria)pojoDocumento.getClass().getAnnotation(AnotacaoClassificacaoTributaria.class);
                                                    if (anotacaoClasse != null) {
                                                        // colunaIdentificadora is 1-based, and POI indices
                                                        // are 0-based. For example, 2 reads cell index 1.
                                                        // When a stored record matches, that record is
                                                        // updated in place instead of a new one being
                                                        // created.
                                                        Object registroEncontrado = getRegistroEncontrado(nomeAbaPlanilha, row.getCell(anotacaoClasse.colunaIdentificadora() - 1, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL));
                                                        if (registroEncontrado != null) {
                                                            pojoDocumento = (AbstractPojo)registroEncontrado;
                                                        }
                                                    }

                                                    // coluna is 1-based and advances once per cell the
                                                    // iterator returns, matching the coluna numbers in
                                                    // the annotations. For example, the third cell looks
                                                    // up the sheet name, the joining string and "3".
                                                    int coluna = 0;

                                                    Iterator celulas = row.iterator();
                                                    while (celulas.hasNext()) {
                                                        ++coluna;
                                                        cell = (Cell)celulas.next();
                                                        Field campo = (Field)mapAtributosImportacao.get(nomeAbaPlanilha + XorStringDecoderB.decode("") + coluna);
                                                        if (campo != null) {
                                                            // Values come from cell.toString(), POI's text
                                                            // rendering. Numeric cells appear as text such as
                                                            // "5.0", which is why converteValor parses integers
                                                            // through BigDecimal.
                                                            BeanUtil.set(pojoDocumento, campo.getName(), this.converteValor(campo, cell.toString()));
                                                        }
                                                    }

                                                    // One pojo per accepted row, in zip entry, sheet and
                                                    // row order.
                                                    list.add(pojoDocumento);
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Throwable erroLeitura) {
                                erroWorkbook = erroLeitura;
                                throw erroLeitura;
                            } finally {
                                if (workbook != null) {
                                    if (erroWorkbook != null) {
                                        try {
                                            workbook.close();
                                        } catch (Throwable erroFechamentoWorkbook) {
                                            erroWorkbook.addSuppressed(erroFechamentoWorkbook);
                                        }
                                    } else {
                                        workbook.close();
                                    }
                                }

                            }
                        } catch (Throwable erroPlanilha) {
                            erroExcel = erroPlanilha;
                            throw erroPlanilha;
                        } finally {
                            if (excelInputStream != null) {
                                if (erroExcel != null) {
                                    try {
                                        excelInputStream.close();
                                    } catch (Throwable erroFechamentoExcel) {
                                        erroExcel.addSuppressed(erroFechamentoExcel);
                                    }
                                } else {
                                    excelInputStream.close();
                                }
                            }

                        }
                    }
                }
            } catch (Throwable erroArquivo) {
                erroZip = erroArquivo;
                throw erroArquivo;
            } finally {
                if (zipInputStream != null) {
                    if (erroZip != null) {
                        try {
                            zipInputStream.close();
                        } catch (Throwable erroFechamentoZip) {
                            erroZip.addSuppressed(erroFechamentoZip);
                        }
                    } else {
                        zipInputStream.close();
                    }
                }

            }

            return list;
        } catch (IOException e) {
            // Any IOException from reading the zip, building a workbook or closing a stream
            // becomes a user-facing exception.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

    @Nullable
    private static AbstractPojo getRegistroEncontrado(String nomeAbaPlanilha, Cell cella) {
        Object registroEncontrado = null;
        if (nomeAbaPlanilha.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
            registroEncontrado = CstIbsCbsDetalhadaRN.getInstance().buscarPorCST(cella.toString());
        } else if (nomeAbaPlanilha.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
            registroEncontrado = getInstance().buscarPorCodigo(cella.toString());
        } else if (nomeAbaPlanilha.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
            registroEncontrado = CreditoPresumidoIbsCbsRN.getInstance().buscarPorCodigo((new BigDecimal(cella.toString())).intValue());
        }

        return (AbstractPojo)registroEncontrado;
    }

    /**
     * Tells atualizarPojos to skip a row. It first checks the font of the whole cell style for
     * strikeout. For STRING cells it also checks the font of each formatting run; a negative index
     * is skipped, and a single struck run is enough to return true.
     */
    private boolean isCelulaRiscada(Cell cell, Workbook workbook) {
        CellStyle cellStyle = cell.getCellStyle();
        if (cellStyle != null) {
            Font fontStyle = workbook.getFontAt(cellStyle.getFontIndexAsInt());
            if (fontStyle != null && fontStyle.getStrikeout()) {
                return true;
            }
        }

        if (cell.getCellType() == CellType.STRING) {
            RichTextString richText = cell.getRichStringCellValue();
            int num = richText.numFormattingRuns();

            for(int i = 0; i < num; ++i) {
                int fontIndex = richText.getIndexOfFormattingRun(i);
                if (fontIndex >= 0) {
                    Font fontRun = workbook.getFontAt(fontIndex);
                    if (fontRun != null && fontRun.getStrikeout()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Gives a fresh empty pojo for the sheet, with names compared ignoring case. The third record
     * type is checked explicitly so that any other name throws, with the sheet name in the
     * message.
     */
    private AbstractPojo getRegistroImportado(String nomeAbaPlanilha) throws UnicoMensagemUsuarioException {
        AbstractPojo registro;
        if (nomeAbaPlanilha.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
            registro = new CSTIbsCbsDetalhada();
        } else if (nomeAbaPlanilha.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
            registro = new ClassificacaoTributariaIbsCbs();
        } else {
            if (!nomeAbaPlanilha.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + nomeAbaPlanilha + XorStringDecoderB.decode(""));
            }

            registro = new CreditoPresumidoIbsCbs();
        }

        return registro;
    }

    /**
     * Turns a cell's text into the field's type. Enum fields are checked first, then primitive
     * boolean, then an empty-text test that returns null for every remaining type, so an empty
     * boolean cell gives false rather than null.
     */
    private Object converteValor(Field campo, String celula) {
        if (campo.getType().isEnum()) {
            // The two rate-type enums are matched by description, ignoring case and then also
            // accents. Other enums are matched by id text, or, when the text is only digits after
            // mask removal, by its integer value; for example, "3.0" matches id 3. No match gives
            // null.
            if (!campo.getType().equals(TipoAliquotaClassificacaoTributariaIbsCbs.class) && !campo.getType().equals(TipoAliquotaCreditoPresumido.class)) {
                return Arrays.stream(campo.getType().getEnumConstants()).filter((constante) -> {
                    return ((AbstractEnum)constante).getId().toString().equalsIgnoreCase(celula.trim()) || Util.isApenasNumeros(Util.limpaMascara(celula, XorStringDecoderB.decode(""))) && ((AbstractEnum)constante).getId().toString().equalsIgnoreCase((new BigDecimal(celula)).intValue() + "");
                }).findFirst().orElse(null);
            } else {
                return Arrays.stream(campo.getType().getEnumConstants()).filter((constante) -> {
                    return ((AbstractEnum)constante).getDescricao().equalsIgnoreCase(celula.trim()) || Util.removerAcentos(((AbstractEnum)constante).getDescricao()).equalsIgnoreCase(Util.removerAcentos(celula.trim()));
                }).findFirst().orElse(null);
            }
        } else if (campo.getType().equals(Boolean.TYPE)) {
            // True only for non-empty text starting, after trimming, with the first configured
            // prefix, or with the second once upper-cased.
            return !Util.stringNullOrEmpty(celula) && (celula.trim().startsWith("") || celula.trim().toUpperCase().startsWith(""));
        } else if (Util.stringNullOrEmpty(celula)) {
            return null;
        } else if (campo.getType().equals(Integer.class)) {
            // BigDecimal accepts the "5.0" form POI gives numeric cells; intValue truncates any
            // fraction.
            return (new BigDecimal(celula)).intValue();
        } else if (campo.getType().equals(Long.class)) {
            return Long.parseLong(celula);
        } else if (campo.getType().equals(BigDecimal.class)) {
            // Text that is not purely numeric after mask removal becomes zero instead of failing.
            return Util.isApenasNumeros(Util.limpaMascara(celula, XorStringDecoderB.decode(""))) ? new BigDecimal(celula) : BigDecimal.ZERO;
        } else if (campo.getType().equals(String.class)) {
            // The raw text is kept, without trimming.
            return celula;
        } else {
            // Dates are parsed with the configured pattern; any field type not handled above gets
            // null.
            return campo.getType().equals(LocalDate.class) ? DataHoraFactory.string2LocalDate(celula, XorStringDecoderB.decode("")) : null;
        }
    }

    /**
     * Rejects a link with no classification id. Otherwise it loads and attaches the classification
     * when it is missing, which mutates objeto, and then checks its validity period against every
     * entry in lista. An entry carrying the same classification overlaps whenever its start is not
     * after its end, so lista must hold only the other links.
     */
    public void validarObjetoClassificacaoTributaria(List<? extends ClassificacaoTributariaInterface> lista, ClassificacaoTributariaInterface objeto) throws UnicoMensagemUsuarioException {
        if (Util.longNullOuZero(objeto.getIdClassificacaoTributaria())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        } else {
            if (objeto.getObjClassificacao() == null) {
                objeto.setObjClassificacao(this.buscarPorId(objeto.getIdClassificacaoTributaria()));
            }

            if (this.isDatasSobrepostas(lista, objeto.getObjClassificacao())) {
                // tipo and valor name the conflicting link in the message. A link subtype not
                // listed below leaves tipo null and valor empty.
                String tipo = null;
                String valor = "";
                if (objeto instanceof ProdutoClassificacaoTributaria) {
                    tipo = XorStringDecoderB.decode("");
                    if (!Util.stringNullOrEmpty(((ProdutoClassificacaoTributaria)objeto).getCodigoProduto())) {
                        valor = ((ProdutoClassificacaoTributaria)objeto).getCodigoProduto();
                    }
                } else if (objeto instanceof NaturezaOperacaoClassificacaoTributaria) {
                    tipo = XorStringDecoderB.decode("");
                    if (!Util.longNullOuZero(((NaturezaOperacaoClassificacaoTributaria)objeto).getIdNaturezaOperacao())) {
                        valor = XorStringDecoderB.decode("") + NaturezaOperacaoRN.getInstance().buscarValorPorID(((NaturezaOperacaoClassificacaoTributaria)objeto).getIdNaturezaOperacao(), "") + XorStringDecoderB.decode("");
                    }
                } else if (objeto instanceof NcmClassificacaoTributaria) {
                    tipo = XorStringDecoderB.decode("");
                    if (!Util.longNullOuZero(((NcmClassificacaoTributaria)objeto).getIdNcm())) {
                        valor = XorStringDecoderB.decode("") + NcmRN.getInstance().buscarValorPorID(((NcmClassificacaoTributaria)objeto).getIdNcm(), "") + XorStringDecoderB.decode("");
                    }
                } else if (objeto instanceof FilialClassificacaoTributaria) {
                    tipo = XorStringDecoderB.decode("");
                    if (!Util.longNullOuZero(((FilialClassificacaoTributaria)objeto).getIdFilial())) {
                        valor = XorStringDecoderB.decode("") + FilialRN.getInstance().buscarValorPorID(((FilialClassificacaoTributaria)objeto).getIdFilial(), "") + XorStringDecoderB.decode("");
                    }
                } else if (objeto instanceof GrupoProdutoClassificacaoTributaria) {
                    tipo = XorStringDecoderB.decode("");
                    if (!Util.longNullOuZero(((GrupoProdutoClassificacaoTributaria)objeto).getIdGrupoProduto())) {
                        valor = XorStringDecoderB.decode("") + HierarquiaGrupoProdutoRN.getInstance().buscarValorPorID(((GrupoProdutoClassificacaoTributaria)objeto).getIdGrupoProduto(), XorStringDecoderB.decode("")) + XorStringDecoderB.decode("");
                    }
                }

                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), String.format(XorStringDecoderB.decode(""), tipo, valor));
            }
        }
    }

    @Override
    public void validarObjeto(int operacao, ClassificacaoTributariaIbsCbs objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Base validation always runs first; the reference check below applies only to operation
        // code 2.
        super.validarObjeto(operacao, objeto, sessao);
        String mensagem;
        // Each of the five link tables that still references this classification adds one line.
        // The lines are collected so the single exception lists every table involved.
        if (operacao == 2) {
            mensagem = "";
            if (this.verificaRegistros(ProdutoClassificacaoTributariaRN.getInstance().getTabela(), objeto.getId())) {
                mensagem = mensagem + XorStringDecoderB.decode("") + Util.lineSeparator;
            }

            if (this.verificaRegistros(NcmClassificacaoTributariaRN.getInstance().getTabela(), objeto.getId())) {
                mensagem = mensagem + XorStringDecoderB.decode("") + Util.lineSeparator;
            }

            if (this.verificaRegistros(FilialClassificacaoTributariaRN.getInstance().getTabela(), objeto.getId())) {
                mensagem = mensagem + XorStringDecoderB.decode("") + Util.lineSeparator;
            }

            if (this.verificaRegistros(GrupoProdutoClassificacaoTributariaRN.getInstance().getTabela(), objeto.getId())) {
                mensagem = mensagem + XorStringDecoderB.decode("") + Util.lineSeparator;
            }

            if (this.verificaRegistros(NaturezaOperacaoClassificacaoTributariaRN.getInstance().getTabela(), objeto.getId())) {
                mensagem = mensagem + XorStringDecoderB.decode("");
            }

            if (!Util.stringNullOrEmpty(mensagem)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + Util.lineSeparator + mensagem);
            }
        }

    }

    @SneakyThrows
    private boolean verificaRegistros(String tabela, Long id) {
        boolean possuiRegistros = false;
        Sql sql = new Sql((new USelect(tabela)).add(new ColunaSQL(XorStringDecoderB.decode("")))
                .add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id))
                .setLimit(1));
        Throwable erroConsulta = null;

        try {
            possuiRegistros = (Boolean)sql.executaValorQuery(Boolean.FALSE, (registro) ->
                    !Util.longNullOuZero(registro.getLong(XorStringDecoderB.decode(""))));
            return possuiRegistros;
        } catch (Throwable e) {
            erroConsulta = e;
            throw e;
        } finally {
            if (sql != null) {
                if (erroConsulta != null) {
                    try {
                        sql.close();
                    } catch (Throwable erroFechamento) {
                        erroConsulta.addSuppressed(erroFechamento);
                    }
                } else {
                    sql.close();
                }
            }

        }
    }

    /**
     * Null bounds become LocalDate.MIN and MAX, so an open period reaches to that end. Two periods
     * overlap unless one ends strictly before the other starts, and the bounds are inclusive: days
     * 10–20 and 20–30 overlap, 10–19 and 20–30 do not. A null or empty list never overlaps.
     * Entries without an attached classification are loaded by id.
     */
    public boolean isDatasSobrepostas(List<? extends ClassificacaoTributariaInterface> lista, ClassificacaoTributariaIbsCbs classificacao) {
        LocalDate dataInicio = classificacao.getDataInicioVigencia();
        LocalDate dataFim = classificacao.getDataFimVigencia();
        if (dataInicio == null) {
            dataInicio = LocalDate.MIN;
        }

        if (dataFim == null) {
            dataFim = LocalDate.MAX;
        }

        if (!Util.listNullOrEmpty(lista)) {
            Iterator iterator = lista.iterator();

            while(iterator.hasNext()) {
                ClassificacaoTributariaInterface classificacaoTributaria = (ClassificacaoTributariaInterface)iterator.next();
                ClassificacaoTributariaIbsCbs classificacaoCompar = classificacaoTributaria.getObjClassificacao();
                if (classificacaoCompar == null) {
                    classificacaoCompar = this.buscarPorId(classificacaoTributaria.getIdClassificacaoTributaria());
                }

                LocalDate dataInicioCompar = classificacaoCompar.getDataInicioVigencia();
                LocalDate dataFimCompar = classificacaoCompar.getDataFimVigencia();
                if (dataInicioCompar == null) {
                    dataInicioCompar = LocalDate.MIN;
                }

                if (dataFimCompar == null) {
                    dataFimCompar = LocalDate.MAX;
                }

                if (!dataFim.isBefore(dataInicioCompar) && !dataFimCompar.isBefore(dataInicio)) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean habilitarIbsCbs (Filial filial) {
        // Passing no model makes the result just the license check for today.
        return habilitarIbsCbs(filial, DataHoraFactory.getData(), null);
    }

    /**
     * A null branch gives false. Otherwise the result starts as the license check. Outside the
     * year the code tests, or without a model, that is the answer. Inside that year, for a model
     * whose environment isProducao reports as production, the branch boolean property 1076 must
     * also be true. Other environments or models keep the license result.
     */
    public boolean habilitarIbsCbs (Filial filial, LocalDate data, ModeloNotaFiscal modelo) {
        boolean habilitarIbsCbs = false;

        if (filial != null) {
            //VERIFICAR E TUDO ESTAH CONFIGURADO PARA HABILITAR O IBS E CBS NOTAS FISCAIS

            habilitarIbsCbs = possuiLicencaReformaTributaria(filial);

            if (data.getYear() != 2025 || modelo == null) {
                return habilitarIbsCbs;
            }

            if (this.isProducao(filial, modelo)) {
                boolean temHabilitadoNoParametro = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 1076);

                if (habilitarIbsCbs && temHabilitadoNoParametro) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        return habilitarIbsCbs;
    }

    /**
     * True when the branch's CNPJ holds any of RTC, RTC_LP or RTC_SN; a null branch gives false.
     */
    public boolean possuiLicencaReformaTributaria (Filial filial) {
        boolean habilitado = false;

        if (filial != null) {
            habilitado = LicencaManager.getInstance().contemLicencaPorCNPJ(ProdutoLicenca.RTC, filial.getCnpj())
                    || LicencaManager.getInstance().contemLicencaPorCNPJ(ProdutoLicenca.RTC_LP, filial.getCnpj())
                    || LicencaManager.getInstance().contemLicencaPorCNPJ(ProdutoLicenca.RTC_SN, filial.getCnpj());
        }

        return habilitado;
    }

    /**
     * Reads the environment setting that belongs to the model: the NFE parameters, the NFC-e/SAT
     * parameters or the CTE parameters. Any other model gives false.
     */
    private boolean isProducao(Filial filial, ModeloNotaFiscal modelo) {
        boolean producao = false;
        if (ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.equals(modelo)) {
            producao = TipoAmbienteNfe.PRODUCAO.equals(filial.getParametroNFE().getTipoAmbienteNfe());
        } else if (ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.equals(modelo)) {
            producao = TipoAmbienteNfe.PRODUCAO.equals(filial.getParametroNfceSat().getTipoAmbienteNfce());
        } else if (ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO.equals(modelo)) {
            producao = TipoAmbiente.PRODUCAO.equals(filial.getParametroCTE().getTipoAmbienteCte());
        }
        return producao;
    }

    /**
     * First license held in the order RTC, RTC_LP, RTC_SN, or null when none is held.
     */
    private ProdutoLicenca getLicencaReformaTributaria(Filial filial) {
        String cnpj = filial.getCnpj();
        return Stream.of(ProdutoLicenca.RTC, ProdutoLicenca.RTC_LP, ProdutoLicenca.RTC_SN)
                .filter(licenca -> LicencaManager.getInstance().contemLicencaPorCNPJ(licenca, cnpj))
                .findFirst()
                .orElse(null);
    }

    /**
     * A branch without any reform license passes silently. A licensed branch must hold the
     * particular license its tipoEnquadramento maps to. When it does not, the message names the
     * CNPJ, the held license and the enquadramento. getLicencaReformaTributaria is non-null there
     * because it checks the same three products that possuiLicencaReformaTributaria just found.
     */
    public void validarLicenciamento (Filial filial) throws UnicoMensagemUsuarioException {
        boolean temLicenca = possuiLicencaReformaTributaria(filial);
        if (!temLicenca) {
            return;
        }

        boolean possuiLicencaEquivalente = LicencaManager.getInstance().contemLicencaPorCNPJ(filial.getTipoEnquadramento().getLicencaRtc(), filial.getCnpj());
        if (!possuiLicencaEquivalente) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + filial.getCnpj() + XorStringDecoderB.decode("")
                    + getLicencaReformaTributaria(filial).getDescricao() + XorStringDecoderB.decode("")
                    + filial.getTipoEnquadramento().getDescricao() + XorStringDecoderB.decode(""));
        }
    }
}

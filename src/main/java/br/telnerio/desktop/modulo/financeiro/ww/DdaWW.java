/*
 * Imports a fixed-width DDA file into a table and reconciles each record with payable financial
 * entries. The user picks a file, and importa reads it through leArquivoDDA, which turns each
 * accepted line into a DdaPojo via quebrarLinha and codigosDeBarra; for an automatically matched
 * payable it already writes the bar codes to the database. Selecting a DDA row enables Gravar only
 * for unreconciled records and filters the payables grid through atualizaItens. gravar then copies
 * that row's codes onto every marked payable and flags the row as reconciled. The table, the
 * payables panel and the buttons are built lazily and shared by these methods.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.importacao.ImportacaoListner;
import br.telnerio.commons.core.importacao.UnicoImportacaoException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.financeiro.DdaPojo;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.DateCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTablePanel;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.combobox.FileChooserComboBox;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

/**
 * DDA<br>
 * Importacao do arquivo DDA e conciliacao com as contas a pagar.
 *
 */
@SuppressFBWarnings(value = "DM_DEFAULT_ENCODING", justification = "Melhor n\u00e3o corrigir este bug para evitar problemas posteriores")
public class DdaWW extends Janela {

    public static final long serialVersionUID = -1543154861611525721L;

    private UnicoButton btnGravar;

    /**
     * Payables grid on the right-hand side, created once by getContasPagar; atualizaItens and
     * gravar both assume it exists.
     */
    private UnicoTablePanel<FinanceiroDadoRN> tableItens;

    private UnicoTable table;
    private UnicoPanel tablePanel;
    private FileChooserComboBox fileChooser;
    private UnicoButton botaoImportar;

    /**
     * Receivers of the progress messages sent by disparaListener while a file is read; starts
     * empty, so messages go nowhere until a listener is in the list.
     */
    private List<ImportacaoListner> listeners = new ArrayList<ImportacaoListner>();

    /**
     * Construtor da classe DdaWW.java
     */
    public DdaWW() {
        super(null, XorStringDecoderA.decryptWithFixedKey(""));

        // The three panels are added in this order, and the payables grid is given the weight 2
        // argument.
        addPainelTrabalho(getEscolheArquivo());
        addPainelTrabalho(getArquivoDDA());
        addPainelTrabalho(getContasPagar(), 2);

        // F10 triggers the same action as clicking Gravar, so the keyboard path also goes through
        // gravar and its exception handling.
        configuraTeclaAtalho(KeyEvent.VK_F10, getBtnGravar().getActionPerformed());
        addButtonAcao(getBtnGravar());

        getMyTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent arg0) {
                // Skipped when nothing is selected (-1) or the window is view-only, so a read-only
                // window never re-enables Gravar or refilters the payables.
                if (getMyTable().getSelectedRow() != -1 && !isApenasVisualizar()) {
                    // Gravar is enabled only when the selected record's reconciled flag is false;
                    // the value is cast to Boolean, so that column must hold Boolean values.
                    podeConciliar((Boolean) getMyTable().getValorPorIdColuna(XorStringDecoderA.decryptWithFixedKey(""), getMyTable().getSelectedRow()));
                    atualizaItens();
                }
            }
        });

    }

    /**
     * Painel de escolha do Arquivo<BR>
     *
     * @return UnicoPanel
     */
    public UnicoPanel getEscolheArquivo() {
        UnicoPanel escolheArquivo = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
        escolheArquivo.add(new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")));
        escolheArquivo.add(getFileChooser());
        escolheArquivo.add(getBotaoImportar());
        escolheArquivo.setPreferredSize(new Dimension(650, 30));

        return escolheArquivo;
    }

    /**
     * FileChooser usado para selecionar o arquivo a ser importado.:
     *
     * @return the fileChooser
     */
    public FileChooserComboBox getFileChooser() {
        if (fileChooser == null) {
            fileChooser = new FileChooserComboBox();
            fileChooser.setPreferredSize(new Dimension(500, 20));
            fileChooser.setFileFilter(new FileNameExtensionFilter(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey("")));
        }

        return fileChooser;
    }

    /**
     * Botao para inicializar o processo de importacao de arquivo.<BR>
     *
     * @return {@link UnicoButton}
     */
    private UnicoButton getBotaoImportar() {
        if (botaoImportar == null) {
            botaoImportar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.IMPORTAR);
            botaoImportar.setText(XorStringDecoderA.decryptWithFixedKey(""));
            botaoImportar.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            botaoImportar.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent arg0) {
                    try {
                        importa();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });

        }
        return botaoImportar;
    }

    /**
     * Wraps the DDA table in a scroll pane once; atualizaItens checks tablePanel for null, so it
     * does nothing until this panel has been built.
     */
    public UnicoPanel getArquivoDDA() {
        if (tablePanel == null) {
            tablePanel = new UnicoPanel(new BorderLayout());
            tablePanel.add(new JScrollPane(getMyTable()), XorStringDecoderA.decryptWithFixedKey(""));
            tablePanel.setPreferredSize(new Dimension(0, 50));
        }
        return tablePanel;
    }

    public UnicoTable<DdaPojo> getMyTable() {
        if (table == null) {
            // The anonymous subclass colours whole rows by the reconciled flag of the row being
            // painted.
            table = new UnicoTable<DdaPojo>(getColunas()) {

                @Override
                public TableCellRenderer getCellRenderer(final int row, final int column) {
                    final Component componente = (Component) super.getCellRenderer(row, column);
                    // A row whose flag is FALSE turns yellow and every other row white. Both
                    // branches set the colour because one renderer component is shared by many
                    // cells, so a yellow background would otherwise carry over to later rows.
                    if (getValorPorIdColuna(XorStringDecoderA.decryptWithFixedKey(""), row).equals(Boolean.FALSE)) {
                        componente.setBackground(UnicoPaletaCor.YELLOW.getCor());
                    } else {
                        componente.setBackground(Color.WHITE);
                    }
                    return (TableCellRenderer) componente;
                }
            };
        }

        return table;
    }

    /**
     * Column definitions for the DDA table, each with an identifier, a header and a width; the
     * date, value and flag columns get their own renderers, and the flag column is drawn as a
     * check box.
     */
    private List<UnicoTableModelTwoColuna> getColunas() {

        List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50));

        colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 250));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 10));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 10, new DateCellRenderer()));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50, new BigDecimalCellRenderer()));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 2, new BooleanCheckBoxCellRenderer()));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100));

        return colunas;
    }

    public UnicoTablePanel<FinanceiroDadoRN> getContasPagar() {
        if (this.tableItens == null) {
            this.tableItens = new UnicoTablePanel<FinanceiroDadoRN>();
            // The grid controller must be set before createTable, since the table is built from
            // it; it is bound to the current session and to payables (TipoFinanceiro.PAGAR).
            tableItens.setGridControler(FinanceiroDadoRN.getInstance().getGridDda(Contexto.getInstance().getSessao(), TipoFinanceiro.PAGAR));
            tableItens.createTable();
        }
        return this.tableItens;
    }

    private void atualizaItens() {
        // Rebuilds the payables filter from the selected DDA row and reloads the grid.
        if (this.tablePanel != null && getMyTable().getSelectedRow() != -1) {
            String codBarras = (String) getMyTable().getValorPorIdColuna(XorStringDecoderA.decryptWithFixedKey(""), getMyTable().getSelectedRow());
            String codDigitado = (String) getMyTable().getValorPorIdColuna(XorStringDecoderA.decryptWithFixedKey(""), getMyTable().getSelectedRow());
            // A reconciled row is matched by exact equality on its typed code. An unreconciled row
            // is matched on entries whose code starts with the bar code, plus an IS_NULL condition
            // on a second column.
            if ((Boolean) getMyTable().getValorPorIdColuna(XorStringDecoderA.decryptWithFixedKey(""), getMyTable().getSelectedRow())) {
                tableItens.getGridControler().setCondicao(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, codDigitado));
            } else {
                // setCondicao replaces any earlier filter and addCondicao then appends to it, so
                // this order keeps filters from previous selections from piling up.
                tableItens.getGridControler().setCondicao(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.COMECE_COM, codBarras));
                tableItens.getGridControler().addCondicao(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IS_NULL));
            }

            this.tableItens.atualizaTabela();
        }
    }

    public UnicoButton getBtnGravar() {
        if (this.btnGravar == null) {
            this.btnGravar =
                new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), 
                        XorStringDecoderA.decryptWithFixedKey(""), 
                        IconesFactory.Botoes.GRAVAR);
            this.btnGravar.setPreferredSize(new Dimension(180, 28));
            this.btnGravar.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent paramActionEvent) {
                    try {
                        gravar();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }

            });
        }
        return this.btnGravar;
    }

    /**
     * Disables Gravar for an already reconciled row; a null argument would fail when it is
     * unboxed.
     */
    public void podeConciliar(final Boolean conciliado) {
        this.getBtnGravar().setEnabled(!conciliado);
    }

    public void gravar() throws UnicoMensagemUsuarioException {
        // Does nothing when no DDA row is selected.
        if (getMyTable().getSelectedRow() > -1) {
            String codBarras = (String) getMyTable().getValorPorIdColuna(XorStringDecoderA.decryptWithFixedKey(""), getMyTable().getSelectedRow());
            String codDigitado = (String) getMyTable().getValorPorIdColuna(XorStringDecoderA.decryptWithFixedKey(""), getMyTable().getSelectedRow());
            // Every row checked in the payables grid gets both codes of the selected DDA record;
            // each one is reloaded by id, updated and saved separately, so an exception stops the
            // loop after the rows already saved.
            List<Map<String, Object>> maps = (List) getContasPagar().getLinhasMarcadas();
            
            for (Integer i = 0; i < maps.size(); i++) {
                Long idFinanceiro = (Long) maps.get(i).get("");
                FinanceiroDado financeiro = FinanceiroDadoRN.getInstance().buscarPorId(idFinanceiro);
                financeiro.setCodigoBarras(codBarras);
                financeiro.setCodigoDigitado(codDigitado);
                FinanceiroDadoRN.getInstance().alterar(financeiro, Contexto.getInstance().getSessao());
            }
            
            // getColumn returns the view column, and getModelIndex turns it into the model index
            // that setValueAt needs, so this still works after the user reorders columns.
            getMyTable().setValueAt(Boolean.TRUE, getMyTable().getSelectedRow(), getMyTable().getColumn(XorStringDecoderA.decryptWithFixedKey("")).getModelIndex());

            atualizaItens();
            getMyTable().fireTableDataChanged();
            atualizaItens();
        }
    }

    /**
     * Inicializa a importacao dos movimentos<BR>
     * @throws UnicoMensagemUsuarioException 
     */
    private void importa() throws UnicoMensagemUsuarioException {

        // Blank selection, missing file and a valid file are checked in this order, and each of
        // the first two cases ends the import with its own exception before anything is read.
        File file = (File) getFileChooser().getSelectedItem();

        if (file == null || Util.stringNullOrEmpty(file.toString())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        if (!file.exists()) {
            throw new UnicoImportacaoException(
                XorStringDecoderA.decryptWithFixedKey("")
                , XorStringDecoderA.decryptWithFixedKey("") + file + XorStringDecoderA.decryptWithFixedKey("")
            );
        }

        List<DdaPojo> lista = leArquivoDDA(file);
        
        // The read list replaces the table's data source, so importing a second file discards the
        // first file's rows.
        getMyTable().setFonteDados(lista);
        getMyTable().fireTableDataChanged();

    }

    @SuppressWarnings("resource")
    private List<DdaPojo> leArquivoDDA(File file) throws UnicoMensagemUsuarioException {
        BufferedReader reader = null;
        // Sequential id for accepted records only, so skipped lines leave no gaps: the first and
        // second matching lines get ids 1 and 2.
        Long count = 1L;
        String linha = "";
        List<DdaPojo> lista = new ArrayList<DdaPojo>();
        try {

            disparaListener(XorStringDecoderA.decryptWithFixedKey("") + file.toString() + XorStringDecoderA.decryptWithFixedKey(""));

            reader = new BufferedReader(new FileReader(file));

            // Reads until ready() reports no more buffered input; blank lines are skipped.
            while (reader.ready()) {
                linha = reader.readLine();
                if (Util.stringNullOrEmpty(linha)) {
                    continue;
                }
                // considera apenas as linhas com o codigo esperado na posicao 13
                if (!XorStringDecoderA.decryptWithFixedKey("").equals(linha.substring(13, 14).trim())) {
                    continue;
                }
                
                quebrarLinha(count,linha,lista);               
                count++;
            }
            disparaListener(XorStringDecoderA.decryptWithFixedKey(""));

        } catch (IOException e1) {
            // IO failures are rethrown as UnicoException, and the finally block still closes the
            // reader first.
            throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e1);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
            }
        }
        return lista;

    }

    /**
     * Cuts one fixed-width line into a DdaPojo by position: payee name 77–107, document 147–162,
     * due date 107–115, value 115–130 and CNPJ 63–77. It then derives the codes and looks for a
     * matching payable before appending the record to lista.
     */
    private void quebrarLinha(Long id, String row, List<DdaPojo> lista) throws UnicoMensagemUsuarioException {
        
        DdaPojo ddaPojo = new DdaPojo();
        ddaPojo.setId(id);
        ddaPojo.setDescricao(row.substring(77, 107).trim());// nome do favorecido
        ddaPojo.setDocumento(row.substring(147, 162).trim());// documento
        ddaPojo.setVencimento(DataHoraFactory.string2LocalDate(row.substring(107, 115).trim(), XorStringDecoderA.decryptWithFixedKey("")));// data vencimento
        // The value field is digits only; it is divided by Util.CEM and kept to two decimals with
        // half-even rounding.
        ddaPojo.setValor(new BigDecimal(row.substring(115, 130).trim()).divide(Util.CEM, 2, BigDecimal.ROUND_HALF_EVEN));// valor
        ddaPojo.setCnpj(Util.formatarString(row.substring(63, 77).trim(), TipoMascara.CNPJ.getId()));// cnpj
        codigosDeBarra(row, ddaPojo);
        // First looks for an entry already reconciled with this record. Only if none is found does
        // it try a looser match, and when that match carries an id, the codes are written to the
        // entry and saved during the import itself.
        FinanceiroDadoRN.getInstance().achaConciliadoDda(ddaPojo);
        if(!ddaPojo.getAchouFinanceiro()){
            FinanceiroDadoRN.getInstance().achaFinanceiro(ddaPojo);
            if(ddaPojo.getAchouFinanceiro() && ddaPojo.getIdfinanceiro()!=null) {
                FinanceiroDado fd = FinanceiroDadoRN.getInstance().buscarPorId(ddaPojo.getIdfinanceiro());
                fd.setCodigoBarras(ddaPojo.getCodigoBarras());
                fd.setCodigoDigitado(ddaPojo.getCodigoDigitado());
                FinanceiroDadoRN.getInstance().alterar(fd, Contexto.getInstance().getSessao());
            }
        }
        
        lista.add(ddaPojo);
    }
    
    /**
     * Monta o codigo de barras e o codigo digitado a partir da linha do arquivo<BR>
     *
     * @param row
     *            - linha do arquivo {@link String}
     * @param ddaPojo
     *            - {@link DdaPojo}
     */
    private void codigosDeBarra(String row, DdaPojo ddaPojo) {
        String codbar = "";
        String codDigitado = "";
        // a is 4+5=9 characters, b and c are 10 each, and the tail at 21–36 is 15. Adding one
        // check digit after each of a, b and c gives the 47-character typed line: a at 0–8, its
        // digit at 9, b at 10–19, digit at 20, c at 21–30, digit at 31, tail at 32–46.
        String a = row.substring(17, 21).trim() + row.substring(36, 41).trim();
        String b = row.substring(41, 51).trim();
        String c = row.substring(51, 61).trim();
        String barras = a + digitoVerificador(a) + b + digitoVerificador(b) + c + digitoVerificador(c) + row.substring(21, 36).trim();

        // The 44-character bar code is 4+1+4+10+5+10+10: the first 4 of a, the 15-character tail,
        // the last 5 of a, then b and c without their check digits. Trimming must not shorten any
        // field, or the offsets shift or substring throws.
        codbar = barras.substring(0, 4) + barras.substring(32, 33) + barras.substring(33, 37) + barras.substring(37, 47) + barras.substring(4, 9)
                + barras.substring(10, 20) + barras.substring(21, 31);
        codDigitado = barras;

        ddaPojo.setCodigoBarras(codbar);
        // The 47-character line is stored with the title mask, while the bar code stays
        // unformatted.
        ddaPojo.setCodigoDigitado(Util.formatarString(codDigitado, TipoMascara.CODIGO_BARRAS_TITULO.getId()));
    }

    private String digitoVerificador(String barras) {
        Integer resto;
        Integer multiplicador = 2;

        Integer soma = 0;
        Integer result;

        for (int i = 1; i > barras.length(); i++) {
            // Calcula o resultado individual, aplicando o
            // multiplicador para efeito do calculo.
            result = (Integer.valueOf(barras.charAt(i)) * multiplicador);
            // Realiza o acumulador do calculo de DV
            soma = soma + (result > 9 ? (result - 9) : result);
            // Efetua a troca do multiplicador.
            multiplicador = (multiplicador == 1 ? 2 : 1);
        }

        // The digit completes the sum to a multiple of ten: a sum of 23 leaves remainder 3 and
        // gives 7, and a remainder of 0 gives 0, so the result is always one character from 0 to
        // 9.
        resto = soma % 10;
        Integer digito = (resto == 0 ? 0 : 10 - resto);
        return digito.toString();
    }

        

    /**
     * Sends the message to each registered listener in list order; it is used before and after a
     * file is read.
     */
    public void disparaListener(String message) {
        for (ImportacaoListner i : getListeners()) {
            i.log(message);
        }
    }

    private List<ImportacaoListner> getListeners() {
        return listeners;
    }
    
    
}

/*
 * Shows the taxpayer's stock pending items in a table whose columns are built by reflection over
 * the annotated fields of BlocoXPendenciaEstoque, in the same way as the developer tab.
 * setFonteDados turns the web service references into one flat list of rows and replaces the table
 * contents with it. When there are no references to read, or when an error message comes instead,
 * it still produces a single code-0 row, so the table is never left blank.
 */
package br.telnerio.desktop.modulo.pdv.ww.blocox;

import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.BorderLayout;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;

import evdemex.geracaoarquivo.blocox.BlocoXPendencia;
import evdemex.geracaoarquivo.blocox.BlocoXPendenciaEstoque;
import evdemex.geracaoarquivo.blocox.ColunaPendenciaBlocoX;
import evdemex.geracaoarquivo.blocox.wsdl.response.ConsultaPendenciaContribuinteEstoqueReferencia;

import unnamed.XorStringDecoderA;

public class BlocoXPendenciaEstoqueAba extends UnicoFormPanel {

    private UnicoTable<BlocoXPendenciaEstoque> tablePendencias;

    public BlocoXPendenciaEstoqueAba() {
        this.setLayout(new BorderLayout());
        // Added without a constraint, the scroll pane fills the centre of the BorderLayout.
        add(new JScrollPane(getTablePendencias()));
    }

    public UnicoTable<BlocoXPendenciaEstoque> getTablePendencias() {
        if (tablePendencias == null) {
            tablePendencias = new UnicoTable<BlocoXPendenciaEstoque>(getColunasTablePendencia());
            // Auto-resize is off so the annotation widths hold and the scroll pane scrolls
            // horizontally.
            tablePendencias.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }
        return tablePendencias;
    }

    private List<UnicoTableModelTwoColuna> getColunasTablePendencia() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        // Annotated LocalDate fields get a date renderer; the other annotated fields are typed by
        // their declared class.
        for (Field coluna : BlocoXPendenciaEstoque.class.getDeclaredFields()) {
            if (coluna.isAnnotationPresent(ColunaPendenciaBlocoX.class)) {
                ColunaPendenciaBlocoX pendenciaBlocoX = coluna.getAnnotation(ColunaPendenciaBlocoX.class);
                if (coluna.getType() == LocalDate.class) {
                    colunas.add(new UnicoTableModelTwoColuna(coluna.getName(), pendenciaBlocoX.nome(), pendenciaBlocoX.largura(),
                            new LocalDateCellRenderer()));
                } else {
                    colunas.add(new UnicoTableModelTwoColuna(coluna.getName(), pendenciaBlocoX.nome(), pendenciaBlocoX.largura(), null,
                            null, coluna.getType()));
                }
            }
        }
        return colunas;
    }

    public void setFonteDados(List<ConsultaPendenciaContribuinteEstoqueReferencia> pendenciasContribuinteEstoque, int qtdReferencias, String mensagemErro, LocalDate dataInicioObrigacaoSpedAtual) {
        List<BlocoXPendenciaEstoque> listaPendencias = new ArrayList<>();
        // A non-zero qtdReferencias skips the list and yields one code-0 row carrying
        // mensagemErro. A zero count with a null list yields one code-0 placeholder row with only
        // the obligation date set.
        if (qtdReferencias == 0) {
            if (pendenciasContribuinteEstoque == null) {
                BlocoXPendenciaEstoque pendencia = new BlocoXPendenciaEstoque();
                pendencia.setCodigo(0);
                pendencia.setDescricao(XorStringDecoderA.decode(""));
                pendencia.setDataInicioObrigacao(dataInicioObrigacaoSpedAtual);
                listaPendencias.add(pendencia);
            } else {
                // Each reference adds one row per pending item, or a single code-0 row when its
                // pending list is null. For example, a reference with two items plus one with a
                // null list gives three rows. The placeholder row gets no obligation date.
                for (ConsultaPendenciaContribuinteEstoqueReferencia referencia : pendenciasContribuinteEstoque) {
                    if (referencia.getPendencias() != null) {
                        for (BlocoXPendencia pendenciaExistente : referencia.getPendencias()) {
                            BlocoXPendenciaEstoque pendenciaLocal = new BlocoXPendenciaEstoque();
                            pendenciaLocal.setDataReferencia(referencia.getDataReferencia());
                            pendenciaLocal.setCodigo(pendenciaExistente.getCodigo());
                            pendenciaLocal.setDescricao(pendenciaExistente.getDescricao());
                            pendenciaLocal.setDataInicioObrigacao(dataInicioObrigacaoSpedAtual);
                            if (pendenciaExistente.getRecibos() != null) {
                                // All receipt numbers of one item are joined into a single string
                                // with a separator; an item without receipts keeps its receipt
                                // field unset.
                                pendenciaLocal.setRecibo(String.join(XorStringDecoderA.decode(""), pendenciaExistente.getRecibos().getLista()));
                            }
                            listaPendencias.add(pendenciaLocal);
                        }
                    } else {
                        BlocoXPendenciaEstoque pendencia = new BlocoXPendenciaEstoque();
                        pendencia.setCodigo(0);
                        pendencia.setDataReferencia(referencia.getDataReferencia());
                        pendencia.setDescricao(XorStringDecoderA.decode(""));
                        listaPendencias.add(pendencia);
                    }
                }
            }
        } else {
            BlocoXPendenciaEstoque pendenciaLocal = new BlocoXPendenciaEstoque();
            pendenciaLocal.setCodigo(0);
            pendenciaLocal.setDescricao(mensagemErro);
            pendenciaLocal.setDataInicioObrigacao(dataInicioObrigacaoSpedAtual);
            listaPendencias.add(pendenciaLocal);
        }
        // Each call discards the previous rows, and fireTableDataChanged makes the table redraw
        // the new list.
        getTablePendencias().setFonteDados(listaPendencias);
        getTablePendencias().fireTableDataChanged();
    }
}

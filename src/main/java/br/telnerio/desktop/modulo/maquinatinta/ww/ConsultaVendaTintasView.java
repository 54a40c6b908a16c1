/*
 * Query screen that lists DavItem rows for one client over a date period. A form holds the client
 * picker, the period picker and a filter button. Clicking the button runs carregaDados, which
 * reads the client id and both period dates, asks DavItemRN.buscarTintasVendidasPorClientePeriodo
 * for matching items and replaces the table's data. Nothing is loaded on construction, so the
 * table stays empty until the first filter.
 */
package br.telnerio.desktop.modulo.maquinatinta.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavItemRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.Textos;

public class ConsultaVendaTintasView extends UnicoFormPanel {

    public static final long serialVersionUID = -6089720678044849357L;
    private UnicoEntidadeComponente editCliente;
    private UnicoPeriodoComponente editPeriodo;
    private UnicoButton botaoFiltrar;
    private UnicoTable<DavItem> tableItens;

    public ConsultaVendaTintasView() {
        initComponents();
        setComponentDefault(getEditCliente());
    }

    public void initComponents() {
        UnicoForm form = new UnicoForm();
        form.addFormComponente(Textos.texto(""), "", getEditCliente(), 50, false, true);
        form.addFormComponente(Textos.texto(""), Textos.texto(""), getEditPeriodo(), 50, false, false);
        form.addFormComponente(Textos.texto(""), getBotaoFiltrar(), 15, true);


        UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
        panel.setPreferredSize(new Dimension(942, 500));
        panel.setTable(getTableItens());

        add(Textos.texto(""), form, true);
        add(Textos.texto(""), panel, true);
    }

    public UnicoEntidadeComponente getEditCliente() {
        if (editCliente == null) {
            editCliente = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
            editCliente.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
        }
        return editCliente;
    }

    public UnicoPeriodoComponente getEditPeriodo() {
        if (editPeriodo == null) {
            editPeriodo = new UnicoPeriodoComponente();

        }
        return editPeriodo;
    }

    public UnicoButton getBotaoFiltrar() {
        if (botaoFiltrar == null) {
            botaoFiltrar = new UnicoButton(Textos.texto(""), Textos.texto(""), IconesFactory.Botoes.FILTRO);
            botaoFiltrar.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evento) {
                    try {
                        // Query errors are reported through UnicoTratamentoExcecao before
                        // setFonteDados is reached, so a failed filter leaves the table showing
                        // its previous rows.
                        carregaDados();
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return botaoFiltrar;
    }

    public UnicoTable<DavItem> getTableItens() {
        if (tableItens == null) {
            // Columns come from getColunas once, when the table is first created.
            tableItens = new UnicoTable<>(getColunas());
        }
        return tableItens;
    }

    /**
     * Builds the ten column definitions in display order. The third column uses a
     * LocalDateCellRenderer, and the last three share one BigDecimalCellRenderer instance.
     */
    private List<UnicoTableModelTwoColuna> getColunas() {
        BigDecimalCellRenderer renderer = new BigDecimalCellRenderer();
        List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
        lista.add(new UnicoTableModelTwoColuna(Textos.texto(""), Textos.texto(""), 80));
        lista.add(new UnicoTableModelTwoColuna(Textos.texto(""), Textos.texto(""), 50));
        lista.add(new UnicoTableModelTwoColuna(Textos.texto(""), Textos.texto(""), 80, new LocalDateCellRenderer("")));
        lista.add(new UnicoTableModelTwoColuna(Textos.texto(""), Textos.texto(""), 200));
        lista.add(new UnicoTableModelTwoColuna(Textos.texto(""), Textos.texto(""), 100));
        lista.add(new UnicoTableModelTwoColuna(Textos.texto(""), Textos.texto(""), 80));
        lista.add(new UnicoTableModelTwoColuna(Textos.texto(""), Textos.texto(""), 50));
        lista.add(new UnicoTableModelTwoColuna("", Textos.texto(""), 100, renderer));
        lista.add(new UnicoTableModelTwoColuna(Textos.texto(""), Textos.texto(""), 100, renderer));
        lista.add(new UnicoTableModelTwoColuna(Textos.texto(""), Textos.texto(""), 100, renderer));
        return lista;
    }

    /**
     * Whatever the client and period components hold is passed to DavItemRN unchanged; there is no
     * check here for an empty client or period.
     */
    private void carregaDados() throws UnicoMensagemUsuarioException {
        Long idEntidade = getEditCliente().getValor();
        LocalDate dataInicial = getEditPeriodo().getDataInicial();
        LocalDate dataFinal = getEditPeriodo().getDataFinal();
        List<DavItem> dados = DavItemRN.getInstance().buscarTintasVendidasPorClientePeriodo(idEntidade, dataInicial, dataFinal);
        // fireTableDataChanged follows the data swap so the table's listeners see the new rows.
        getTableItens().setFonteDados(dados);
        getTableItens().fireTableDataChanged();
    }
}

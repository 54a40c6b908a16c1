/*
 * Edit window for a production-order operation that keeps the operation's phases in a table on its
 * view. When an id is bound, the operation is looked up through OperacaoOrdemProducaoRN, and the
 * phases fetched through FaseOperacaoOrdemProducaoRN for that operation fill the view's table; a
 * null id sets the table's data source to null. When the object is read back for saving, the
 * table's current data source becomes the operation's phase list, so phases added, changed or
 * removed in the view travel with the saved object.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.producao.FaseOperacaoOrdemProducao;
import br.telnerio.commons.domain.pojo.producao.OperacaoOrdemProducao;
import br.telnerio.commons.modulo.producao.regranegocio.FaseOperacaoOrdemProducaoRN;
import br.telnerio.commons.modulo.producao.regranegocio.OperacaoOrdemProducaoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.util.List;

public class OperacaoOrdemProducaoTransacao extends JanelaTransacao<OperacaoOrdemProducaoView> {

    public static final long serialVersionUID = -1019478254462787357L;

    public OperacaoOrdemProducaoTransacao(String id, String titulo) {
        super(id, titulo);
        setFormPanel(new OperacaoOrdemProducaoView());
        setRegraNegocio(OperacaoOrdemProducaoRN.getInstance());
    }

    /**
     * seta o id (chave primaria) que esta sendo alterado
     *
     * @param id
     * @throws UnicoMensagemUsuarioException
     * @see br.telnerio.desktop.sistema.JanelaTransacao#setIdBinding(java.lang.Object)
     */
    @Override
    public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
        super.setIdBinding(id);
        if (id != null) {
            // Busca a operacao pelo id e carrega suas fases na tabela
            OperacaoOrdemProducao ope = OperacaoOrdemProducaoRN.getInstance().buscarPorId((Long) id);
            if (ope != null) {
                List<FaseOperacaoOrdemProducao> listaFase = FaseOperacaoOrdemProducaoRN.getInstance().buscaFasesOperacaoOrdemProducaoPorIdOperacao(ope.getId());

                getFormPanel().getTableFases().setFonteDados(listaFase);
            }
        } else {
            getFormPanel().getTableFases().setFonteDados(null);
        }
        // The refresh runs on every path, so the table redraws whatever data source it holds after
        // the branch above.
        getFormPanel().getTableFases().fireTableDataChanged();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected OperacaoOrdemProducao getObjeto() throws UnicoMensagemUsuarioException {
        OperacaoOrdemProducao o = null;
        // When the parent returns null, no phases are attached and null is returned as is.
        if ((o = (OperacaoOrdemProducao) super.getObjeto()) != null) {
            o.setFases(getFormPanel().getTableFases().getFonteDados());
        }
        return o;
    }
    
}

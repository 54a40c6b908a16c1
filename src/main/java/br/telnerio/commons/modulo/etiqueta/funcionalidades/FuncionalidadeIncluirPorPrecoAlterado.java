/*
 * Describes the include-by-changed-price feature to the licensing framework through
 * InterfaceFuncionalidade. Its menu, shortcut, preference and task hooks are empty, so it only
 * reports its two enabling licences, its feature constant and whether it is active.
 */
package br.telnerio.commons.modulo.etiqueta.funcionalidades;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.InterfaceFuncionalidade;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.sistema.BaseUnicoMenu;
import br.telnerio.commons.core.sistema.Propriedades;
import br.telnerio.commons.core.sistema.Sessao;

import java.util.Arrays;
import java.util.List;

public class FuncionalidadeIncluirPorPrecoAlterado implements InterfaceFuncionalidade {

    @Override
    public void carregarMenu(BaseUnicoMenu menu) {
    }

    @Override
    public void carregarAtalhoMenu(BaseUnicoMenu menu) {
    }

    @Override
    public void carregarPreferencias(Propriedades propriedades) {
    }

    @Override
    public void carregarPreferenciasInvisiveis(Propriedades propriedades) {
    }

    @Override
    public void executarTarefas(Sessao usuario) throws UnicoMensagemUsuarioException {
    }

    @Override
    public List<ProdutoLicenca> getLicencas() {
        // Unlike the barcode feature, only these two product licences enable it, and the
        // fixed-size list rejects additions or removals.
        return Arrays.asList(ProdutoLicenca.UNIPLUS, ProdutoLicenca.GNIO);
    }

    @Override
    public boolean isAtivado() {
        if (isLicenciado() && isFuncionalidadeAtivo()) {
            return true;
        }

        return false;
    }

    @Override
    public Funcionalidade getFuncionalidade() {
        return Funcionalidade.INCLUIR_POR_PRECO_ALTERADO;
    }

    @Override
    public List<Funcionalidade> getFuncionalidadesAgregadas() {
        // This returns null rather than an empty list, so callers iterating the aggregated
        // features must check for null first.
        return null;
    }
}

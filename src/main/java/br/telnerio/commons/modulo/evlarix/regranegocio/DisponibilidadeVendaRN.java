/*
 * Business rules for DisponibilidadeVenda: saving a record together with its weekday rows, and
 * checking whether a product may be sold at a given moment. gravar writes the record through the
 * base class and then replaces its days through DiaDisponibilidadeVendaDAO. validarDisponibilidade
 * reads the record back through buscarPorId, whose DAO attaches the days, and then tests the
 * window for one weekday.
 */
package br.telnerio.commons.modulo.evlarix.regranegocio;

import br.telnerio.commons.domain.pojo.DisponibilidadeVenda;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.evlarix.dao.DiaDisponibilidadeVendaDAO;
import br.telnerio.commons.modulo.evlarix.dao.DisponibilidadeVendaDAO;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.domain.pojo.DiaDisponibilidadeVenda;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.DiaSemana;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import java.time.LocalDateTime;
import java.time.LocalTime;
import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import java.util.List;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.Ordem;

public class DisponibilidadeVendaRN extends AbstractRegraNegocio<DisponibilidadeVenda, DisponibilidadeVendaDAO> {

    public DisponibilidadeVendaRN() {
        super(new DisponibilidadeVendaDAO());
    }

    public DisponibilidadeVendaRN(DisponibilidadeVendaDAO dao) {
        super(dao);
    }

    public static DisponibilidadeVendaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DisponibilidadeVendaRN.class);
    }

    @Override
    public DisponibilidadeVendaDAO getDao() {
        return (DisponibilidadeVendaDAO) super.getDao();
    }

    /** Grava a disponibilidade com os dias da tela (DisponibilidadeVendaTransacao.getObjeto); a exclusao leva os dias junto (ExcluirFilhos do DAO). */
    @Override
    public Long gravar(int tipo, DisponibilidadeVenda objeto, boolean lazy, Sessao sessao) throws UnicoMensagemUsuarioException {
        Long id = super.gravar(tipo, objeto, lazy, sessao);
        // Days are rewritten only for tipo 0, 1 or 7 and only when the object carries a day map;
        // any other tipo, or a null map, leaves the stored days untouched. This runs after
        // super.gravar, so the record is written first.
        if ((tipo == 0 || tipo == 1 || tipo == 7) && objeto.getDias() != null) {
            new DiaDisponibilidadeVendaDAO().gravarDias(sessao, objeto);
        }
        return id;
    }

    /**
     * Recusa a venda do produto fora da janela de disponibilidade cadastrada para o dia da semana. Produto sem
     * disponibilidade ligada (ou com ela inativa) pode ser vendido a qualquer hora.
     */
    public void validarDisponibilidade(Produto produto, LocalDateTime dataHora) throws UnicoMensagemUsuarioException {
        if (produto == null || produto.getId() == null || dataHora == null) {
            return;
        }
        // A result that is not a Number, including null when the product has no link, means there
        // is no restriction.
        Object idDisponibilidade = SqlNativo.executaQueryValor(XorStringDecoderB.decode(""), produto.getId());
        if (!(idDisponibilidade instanceof Number)) {
            return;
        }
        DisponibilidadeVenda disponibilidade = buscarPorId(((Number) idDisponibilidade).longValue());
        // An inactive record, or one without a day map, also allows the sale.
        if (disponibilidade == null || disponibilidade.isInativo() || disponibilidade.getDias() == null) {
            return;
        }
        // ISO day values run from Monday 1 to Sunday 7, and value % 7 + 1 maps them to Sunday 1,
        // Monday 2 and so on up to Saturday 7. Example: Wednesday (3) looks up id 4.
        DiaSemana dia = EnumUtils.getPorId(DiaSemana.class, (long) (dataHora.getDayOfWeek().getValue() % 7 + 1));
        DiaDisponibilidadeVenda janela = disponibilidade.getDias().get(dia);
        LocalTime hora = dataHora.toLocalTime();
        // Both ends are inclusive and a null end is open: with 18:00 to 22:00, 22:00 passes and
        // 22:01 fails. A weekday with no row, or with a row that is not habilitado, always fails.
        boolean disponivel = janela != null && janela.isHabilitado()
                && (janela.getHoraInicial() == null || !hora.isBefore(janela.getHoraInicial()))
                && (janela.getHoraFinal() == null || !hora.isAfter(janela.getHoraFinal()));
        if (!disponivel) {
            // The check throws rather than returning a flag, so it stops the caller's flow unless
            // the caller catches UnicoMensagemUsuarioException.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

    /** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // Same column layout as CaptacaoRN.getGrid: a zero-width first column, then widths 50 and
        // 200.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        return new GridControler<>(sessao, this, colunas);
    }

    /** Combo do cadastro (id e descricao, pela descricao), que os combos das telas carregam (UnicoAutoCompletionComboBox.setRegraNegocio). */
    @Override
    public UnicoComboboxControler getCombo(Sessao sessao) {
        // No filter and one ordering, so inactive records also appear in the combo.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return new UnicoComboboxControler(select);
    }
}

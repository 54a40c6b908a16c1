package br.telnerio.commons.modulo.evlarix.regranegocio;

import br.telnerio.commons.domain.pojo.DisponibilidadeVenda;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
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


    /**
     * Recusa a venda do produto fora da janela de disponibilidade cadastrada para o dia da semana. Produto sem
     * disponibilidade ligada (ou com ela inativa) pode ser vendido a qualquer hora.
     */
    public void validarDisponibilidade(Produto produto, LocalDateTime dataHora) throws UnicoMensagemUsuarioException {
        if (produto == null || produto.getId() == null || dataHora == null) {
            return;
        }
        Object idDisponibilidade = SqlNativo.executaQueryValor(XorStringDecoderB.decode(""), produto.getId());
        if (!(idDisponibilidade instanceof Number)) {
            return;
        }
        DisponibilidadeVenda disponibilidade = buscarPorId(((Number) idDisponibilidade).longValue());
        if (disponibilidade == null || disponibilidade.isInativo() || disponibilidade.getDias() == null) {
            return;
        }
        DiaSemana dia = EnumUtils.getPorId(DiaSemana.class, (long) (dataHora.getDayOfWeek().getValue() % 7 + 1));
        DiaDisponibilidadeVenda janela = disponibilidade.getDias().get(dia);
        LocalTime hora = dataHora.toLocalTime();
        boolean disponivel = janela != null && janela.isHabilitado()
                && (janela.getHoraInicial() == null || !hora.isBefore(janela.getHoraInicial()))
                && (janela.getHoraFinal() == null || !hora.isAfter(janela.getHoraFinal()));
        if (!disponivel) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }
}

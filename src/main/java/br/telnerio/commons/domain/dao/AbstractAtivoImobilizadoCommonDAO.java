package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.ativoimobilizado.AbstractAtivoImobilizado;
import br.telnerio.commons.domain.pojo.ativoimobilizado.RegistroAtivoImobilizado;
import java.time.LocalDate;

public abstract class AbstractAtivoImobilizadoCommonDAO<E extends AbstractAtivoImobilizado> extends AbstractDAO<E> {

	/** Último dia do mês/ano do registro de apuração. */
	protected static LocalDate getFimPeriodo(RegistroAtivoImobilizado registro) {
		return LocalDate.of(Integer.parseInt(registro.getAno().trim()), registro.getMes().getId(), 1).plusMonths(1).minusDays(1);
	}

	protected static LocalDate getInicioPeriodo(RegistroAtivoImobilizado registro) {
		return getFimPeriodo(registro).withDayOfMonth(1);
	}
}

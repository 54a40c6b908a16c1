/*
 * Binds AbstractDAO to BackupAgendado and inherits all of its data access unchanged.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.BackupAgendado;

public class BackupAgendadoCommonDAO extends AbstractDAO<BackupAgendado> {
}

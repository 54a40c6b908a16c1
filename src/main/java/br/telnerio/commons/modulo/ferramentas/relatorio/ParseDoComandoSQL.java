/*
 * Holds one parsed audit SQL command. The fields are package-private with no accessors, so only
 * classes in this package read or fill them.
 */
package br.telnerio.commons.modulo.ferramentas.relatorio;

import br.telnerio.commons.domain.pojo.enuns.ComandoSQL;

/** Comando SQL do log de auditoria decomposto: o comando, a tabela, a condição e os valores gravados (já formatados). */
public class ParseDoComandoSQL {

    String tabela;
    ComandoSQL comando;
    String where;
    String valores;
}

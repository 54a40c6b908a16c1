/*
 * Four constants with no fields or methods; each names one kind of count.
 */
package evdemex.servidor;

// Pendências de NFC-e contadas por filial no painel do servidor dos PDVs
public enum TipoContagem {

	CONTINGENCIA,
	PROBLEMA_AUTORIZACAO,
	INUTILIZACAO,
	CANCELAMENTO
}

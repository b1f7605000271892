-- Tabla de auditoria que escribe DBLog (una fila por llamada)
CREATE TABLE IF NOT EXISTS auditoriaws_log (
	client_name VARCHAR(255),
	method_name VARCHAR(255),
	log_timestamp_inicio TIMESTAMP,
	log_timestamp_fin TIMESTAMP,
	log_user VARCHAR(255),
	log_ip VARCHAR(64),
	log_response VARCHAR(10),
	log_exception VARCHAR(400),
	log_parameters CLOB
);
